/*
 * Receives broadcasts and reads the action of each incoming intent, then takes no further step
 * with it.
 */
package cn.com.cylalix.bleswiping.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NFCReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		intent.getAction();
	}

}
