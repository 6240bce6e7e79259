// Stand-in for the Alipay SDK's utilities (named i in the SDK) that H5AuthActivity calls.
package com.alipay.sdk.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class i {
    /** An installed app (named a in the SDK). */
    public static class a {
        public final PackageInfo a;

        a(PackageInfo info) {
            a = info;
        }
    }

    /** Whether the url can be loaded: an http or https address. */
    public static boolean b(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    /** The text added to the page's user agent: none. */
    public static String c(Context context) {
        return "";
    }

    /** The installed package with its signatures, or null when it is not installed. */
    public static a a(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return new a(info);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The package's first signing certificate as hex, or null when it has none. */
    public static String a(PackageInfo info) {
        if (info == null || info.signatures == null || info.signatures.length == 0) {
            return null;
        }
        return info.signatures[0].toCharsString();
    }
}
