package com.pelsavex.handy.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The BroadcastReceiver when: 
 * 1. the task bar has been clicked.
 * 2. the task item button in task bar has been clicked.
 */
public class NotificationActionReceiver extends BroadcastReceiver {

	public static final String UPDATE_TASK_STATUS = "UPDATE_TASK"; 	// Intent filter name for updating task status
	public static final String UPDATE_TASK_PAGING = "UPDATE_PAGING"; 	// Intent filter name for updating paging when the "more.." button has been clicked.
	
	/**
	 * Distinguish which type(updating task or paging) the receiver is and then pass the intent to {@code NotificationActionService}
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		
		//The button has been clicked and the intents are for paging
		if(intent.getAction().equals(UPDATE_TASK_PAGING) && intent.getExtras().containsKey("task_count")) {
			
			// start service
			Intent mServiceIntent = new Intent(context, NotificationActionService.class);
			mServiceIntent.setAction(UPDATE_TASK_PAGING);
			mServiceIntent.putExtra(
					"task_count", 
					intent.getIntExtra("task_count", 0));
			context.startService(mServiceIntent);
		} 

		//The item button has been clicked and the intents are for updating task status
		else {
			
			// start service
			Intent mServiceIntent = new Intent(context, NotificationActionService.class);
			mServiceIntent.setAction(UPDATE_TASK_STATUS);
			mServiceIntent.putExtra(
					"id", 
					intent.getIntExtra("id", -1));
			context.startService(mServiceIntent);
		}
	}
}
