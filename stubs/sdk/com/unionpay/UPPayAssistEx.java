// Stand-in for the UnionPay SDK's UPPayAssistEx (UnionPay payment plug-in): the plug-in is not installed and nothing is paid; only a test may say it is installed.
package com.unionpay;

import android.app.Activity;
import android.content.Context;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;

    private static boolean installed;

    /** For tests: whether the UnionPay plug-in counts as installed. */
    public static void setInstalled(boolean value) {
        installed = value;
    }

    public static boolean checkInstalled(Context context) {
        return installed;
    }

    /**
     * Starts no payment: the plug-in's answer reaches the caller's onActivityResult, which only a
     * test delivers.
     */
    public static int startPay(Activity activity, String spId, String sysProvider, String tn, String mode) {
        return installed ? PLUGIN_VALID : PLUGIN_NOT_FOUND;
    }

    public static boolean installUPPayPlugin(Context context) {
        return false;
    }
}
