/*
 * Holds fixed SDK configuration strings and builds time-based identifiers; of the fields, only
 * WX_APPID is not final and can be reassigned.
 */
package com.fenleren.acpay.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JLPayConst {
    public final static String TOKEN = "YOUR_TOKEN";
    public static final String USERNAME = "1F13584D59544B30303111160624000001020100010000000000000000000000";
    public final static String APPKEY = "YOUR_APP_KEY";
    public final static String SDKID = "12345678987654321";
    public final static String APPID = "11111111";
    public static String WX_APPID = "YOUR_WX_APPID";

    public static String random() {
        Date date = new Date();
        SimpleDateFormat dfFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        String sDate = dfFormat.format(date);
        // Math.random()*9000 truncates to 0..8999, so the suffix is always four digits,
        // 1000..9999, after the 14-digit timestamp, 18 characters in all.
        int temp = (int) (Math.random() * 9000) + 1000;
        String sRandom = temp + "";
        return sDate + String.valueOf(sRandom);
    }
}
