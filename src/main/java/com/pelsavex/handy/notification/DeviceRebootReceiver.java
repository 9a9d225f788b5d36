package com.pelsavex.handy.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The BroadcastReceiver when the device has been rebooted/started.
 */
public class DeviceRebootReceiver extends BroadcastReceiver {

	/**
	 * Once device started, show the task bar again
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		new TaskNotificationBuilder(context).sendNotice();
	}
}
