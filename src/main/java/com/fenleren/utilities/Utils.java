/*
 * Small static helpers for blank-string checks, network state, the app's version code and
 * dp-to-pixel conversion.
 */
package com.fenleren.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 字符串为null、空或只有空白时为true
     */
    public static boolean isNull(String str) {
        // Trimming first means a string of only spaces or tabs also counts as blank.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 当前是否有可用的网络连接
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        // No active network gives null, which counts as unavailable; a network that exists but is
        // not yet connected also gives false.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 应用的versionCode，取不到时为0
     */
    public static int getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer build number, not the display version name.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * dp转px
     */
    public static int dp2px(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to nearest: 3 dp at density 1.5 is
        // 4.5, plus 0.5 is 5.0, giving 5 rather than 4.
        return (int) (dp * scale + 0.5f);
    }
}
