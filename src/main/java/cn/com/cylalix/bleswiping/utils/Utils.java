/*
 * Adds app-level helpers to the inherited utilities: package lookups through the package manager,
 * checks of text against regular expressions, and calendar arithmetic on date strings. The date
 * helpers all parse through calendarOf, so a string that fails to parse leaves the current time in
 * place instead of throwing. getJsonData reads the stored user entity and packs its name and token
 * into JSON text.
 */
package cn.com.cylalix.bleswiping.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.cn.cylalix.tyjlsdk.entity.UserEntity;
import com.fenleren.utilities.persistence.SharePreferencesUtil;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 应用层工具，在工具库 Utils 的基础上加日期、校验和第三方应用的方法
 */
public class Utils extends com.fenleren.utilities.Utils {

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String WX_PACKAGE = "com.tencent.mm";

    /** 应用版本名 */
    public static String getSwVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isApplicationInstalled(Context context, String packageName) {
        // A package counts as installed when the lookup succeeds; a missing one raises
        // NameNotFoundException, which gives false.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isInstallQQ(Context context) {
        return isApplicationInstalled(context, QQ_PACKAGE);
    }

    public static boolean isInstallWX(Context context) {
        return isApplicationInstalled(context, WX_PACKAGE);
    }

    public static void jumpToQQHealth(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(QQ_PACKAGE);
        // The launch intent is null when the package is not installed or has no launcher activity,
        // so nothing is started then.
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    /** 交给网页的登录用户信息 */
    public static String getJsonData(String tag) {
        UserEntity user = SharePreferencesUtil.getObject(UserEntity.class);
        JsonObject json = new JsonObject();
        json.addProperty("userName", user.getUserName());
        json.addProperty("token", user.getToken());
        LogUtil.d(tag, "jsonData:" + json);
        return json.toString();
    }

    public static String replaceBlank(String str) {
        // The pattern also matches empty strings, which are replaced with nothing, so the effect
        // is to strip all white space.
        return str == null ? "" : str.replaceAll("\\s*|\t|\r|\n", "");
    }

    public static boolean listIsTheSame(List<String> a, List<String> b) {
        // Order is ignored. With duplicates, [a,a,b] and [a,b,b] count as the same, because both
        // sizes are 3 and every element of the second list is in the first.
        return a.size() == b.size() && a.containsAll(b);
    }

    public static boolean isNumOrLetter(String str) {
        return Pattern.matches("^[A-Za-z0-9]+$", str);
    }

    public static boolean isMobileNO(String mobile) {
        // Accepts exactly 11 digits whose first digit is 1.
        return Pattern.matches("^1[0-9]{10}$", mobile);
    }

    /** yyyy-MM-dd 是星期几：周一…周日 */
    public static String dayForWeek(String date) {
        String[] week = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes this array,
        // which starts with Sunday.
        return week[calendarOf(date, "yyyy-MM-dd").get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** yyyy-MM-dd HH:mm:ss 的毫秒数 */
    public static long calSeconds(String time) {
        return calendarOf(time, "yyyy-MM-dd HH:mm:ss").getTimeInMillis();
    }

    /** yyyy-MM 这个月的天数 */
    public static int calDays(String yearAndMonth) {
        return calendarOf(yearAndMonth, "yyyy-MM").getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** yyyy-MM-dd 所在周的周一 */
    public static String getMondayDate(String date) {
        Calendar c = calendarOf(date, "yyyy-MM-dd");
        // Days back to Monday: Sunday (1) gives (1+5)%7=6, Monday (2) gives 0, and Saturday (7)
        // gives 5.
        int offset = (c.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        c.add(Calendar.DAY_OF_MONTH, -offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    /** 某年某月最后一天，yyyy-MM-dd */
    public static String getLastDayOfMonth(int year, int month) {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the time fields, so only the date set below remains.
        c.clear();
        // Calendar months count from 0, so month is taken as 1-based here; month 2 of a leap year
        // gives the 29th.
        c.set(year, month - 1, 1);
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static Calendar calendarOf(String date, String pattern) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat(pattern).parse(date));
        } catch (ParseException e) {
            // On failure the calendar keeps the current time, so callers get today's values
            // instead of an error.
            LogUtil.e("Utils", "parse " + date + ": " + e.getMessage());
        }
        return c;
    }
}
