/*
 * Handles two JPush broadcasts. On registration it stores the registration id in shared
 * preferences under "JpushRegistrationID" and logs it to file. When the user opens a notification
 * it launches MessageActivity. Any other action is ignored.
 */
package cn.com.cylalix.bleswiping.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.cylalix.bleswiping.ui.activity.MessageActivity;
import cn.jpush.android.api.JPushInterface;

import com.fenleren.utilities.log.Logger;
import com.fenleren.utilities.persistence.SharePreferencesUtil;

public class JPushReceiver extends BroadcastReceiver {
    String sAction;

    @Override
    public void onReceive(Context context, Intent intent) {

        sAction = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(sAction)) {
            // Assumes the registration broadcast carries extras; a null bundle would throw here.
            String id = intent.getExtras().getString(JPushInterface.EXTRA_REGISTRATION_ID);
            SharePreferencesUtil.setValue("JpushRegistrationID", id);
            Logger.file("Jpush RegistrationID:" + id);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(sAction)) {

            Intent intentMessageActivity = new Intent(context, MessageActivity.class);
            // NEW_TASK is needed because a receiver's context is not an activity.
            // EXCLUDE_FROM_RECENTS keeps the launched task out of the recent-apps list.
            intentMessageActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intentMessageActivity);
        }
    }
}
