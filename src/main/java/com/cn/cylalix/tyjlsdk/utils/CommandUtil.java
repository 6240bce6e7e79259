package com.cn.cylalix.tyjlsdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * Request header values (app id, device id, message id) and the sign of a request: the MD5 over
 * its fields sorted by name.
 */
public class CommandUtil {

    public static String appId = "YOUR_APP_ID";
    public static String APPKEY = "YOUR_APP_KEY";
    /** Device id; the application sets it at start. */
    public static String IMEI = "";

    /**
     * A message id: the time to the second (yyyyMMddHHmmss) and four random digits.
     */
    public static String random() {
        String sDate = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        // 1000 + nextInt(9000) gives 1000 to 9999, always four digits. With the 14 date digits the
        // id is always 18 characters.
        return sDate + (1000 + new Random().nextInt(9000));
    }

    /**
     * The request's fields that have a value, as "name=value" sorted by name and joined by '&'.
     * The sign itself is left out, so a request signs the same before and after its sign is set;
     * so is the hidden outer-instance field of an inner request class (Recharge3018.Requset).
     */
    public static String getSortList(Object obj) {
        List<String> list = new ArrayList<String>();
        // Walks up the superclasses, so fields a request inherits are signed too.
        for (Class<?> c = obj.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()
                        || "sign".equals(field.getName())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    // Null fields are left out, as Gson leaves them out of the body. A non-null
                    // value is written through its toString().
                    if (value != null) {
                        list.add(field.getName() + "=" + value);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sorts the whole "name=value" strings. '=' sorts before letters, so "a=1" comes before
        // "ab=2". Example: fields b=2, a=1 and a sign give "a=1&b=2".
        Collections.sort(list);
        StringBuilder sb = new StringBuilder();
        for (String item : list) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(item);
        }
        return sb.toString();
    }

    /**
     * Sign with the app key: MD5 (upper-case hex) of the sorted fields and "&key=" + APPKEY.
     */
    public static String getSortWorkStr(String sortStr) {
        // An object with no set fields gives an empty sort string, so the hash then covers only
        // "&key=" and the key.
        return md5(sortStr + "&key=" + APPKEY);
    }

    /**
     * Sign of the legacy key requests (main and work key), which use the same rule.
     */
    public static String getSortKeyStr(String sortStr) {
        return getSortWorkStr(sortStr);
    }

    private static String md5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff turns a negative byte into 0 to 255 so %02X always gives two digits;
                // byte -1 gives "FF". The 16 digest bytes give 32 characters.
                sb.append(String.format("%02X", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
