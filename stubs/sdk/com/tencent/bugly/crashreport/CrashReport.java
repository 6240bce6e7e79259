// Stand-in for the Bugly SDK's CrashReport (crash reporting service): reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    /**
     * Reports nothing here, unlike Bugly, which starts capturing crashes.
     */
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
    }

    public static void setUserId(String userId) {
    }
}
