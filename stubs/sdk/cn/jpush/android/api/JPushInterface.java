// Stand-in for the JPush SDK's JPushInterface (push service): no push service; it delivers to the app only what a run or test sends.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    /**
     * Does nothing here, while the JPush SDK starts its push service.
     */
    public static void init(Context context) {
    }

    public static void requestPermission(Context context) {
    }

    /**
     * For a run or test: the push service sends the app's receivers a broadcast, as the SDK does (an action such
     * as ACTION_REGISTRATION_ID or ACTION_NOTIFICATION_OPENED, the app's package as category, the given extras).
     */
    public static void deliver(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
