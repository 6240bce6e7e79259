/*
 * Receives posted and removed status-bar notifications through Android's notification listener
 * service. It only logs each one, prefixed "open" or "shut"; nothing is forwarded or stored.
 */
package cn.com.cylalix.bleswiping.ui.services;

import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import cn.com.cylalix.bleswiping.utils.LogUtil;

public class NotificationService extends NotificationListenerService {

    private static final String TAG = "NotificationService_Logger";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        LogUtil.e(TAG, "open-----" + sbn.toString());
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        LogUtil.e(TAG, "shut-----" + sbn.toString());

    }
}
