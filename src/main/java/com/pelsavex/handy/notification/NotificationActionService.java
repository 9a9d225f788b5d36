package com.pelsavex.handy.notification;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;

import com.pelsavex.handy.data.Task;
import com.pelsavex.handy.data.TaskDbAdapter;
import com.pelsavex.handy.main.MainActivity;

/**
 * The Service for handling the clicking event of the task bar.
 * When the "more.." button has been clicked, move to the next page.
 * When the "Pin"(or check) button has been clicked, display the cross animation,
 * then mark the task as done.
 */
public class NotificationActionService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		
		SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(this);
		
		// Restarted by the system after it was killed: no click to handle
		if (intent == null) {
			stopSelf();
		}
		// "more.." button clicked
		else if (intent.getAction().equals(NotificationActionReceiver.UPDATE_TASK_PAGING) && intent.getExtras().containsKey("task_count")) {
			int currentIndex = sharePreference.getInt("startIndex", 0);
			int taskCount = intent.getIntExtra("task_count", 0);
			// if row clickable, show clickable row count. if pin mode, show pin row count
			int rowCount = intent.getIntExtra("row_count",
					sharePreference.getInt("mode", 0) == 0
							? sharePreference.getInt("clickable_max_row", 5)
							: sharePreference.getInt("pin_max_row", 7));
			// Wrap to the first page once the next page would start at or past the end. With 5
			// rows and 12 tasks, index 1 goes to 2 (10 < 12), and index 2 goes back to 0 (15 >=
			// 12).
			if (((currentIndex + 1) * rowCount) >= taskCount)
				currentIndex = 0;
			else
				currentIndex++;

			// commit() writes synchronously, so the rebuild below already reads the new page
			// index.
			sharePreference.edit().putInt("startIndex", currentIndex).commit();
			new TaskNotificationBuilder(this).sendNotice(false, false, "", null);
			stopSelf();
		}
		// "pin" or "check" button clicked
		// Show animation first
		else if (intent.getExtras().containsKey("id")) {
			boolean initCrossProcess = sharePreference.getBoolean("crossProcessing", false);
			
			// Skip if another cross animation is still running
			if (!initCrossProcess) {
				// Set before any delay and cleared only in the last step, so check clicks during
				// the roughly 450 ms animation are dropped.
				sharePreference.edit().putBoolean("crossProcessing", true).commit();
				
				// Show the tick first
				new TaskNotificationBuilder(this).sendNotice(true, false, "'"+intent.getIntExtra("id", -1)+"'", null);

				Handler crossHandler = new Handler();
				// The tick shows at once, the crossed-out text after 150 ms, and the task is
				// marked done 300 ms after that.
				crossHandler.postDelayed(new Runnable() {
					public void run() {
					    try{
					    	new TaskNotificationBuilder(NotificationActionService.this).sendNotice(true, true, "'"+intent.getIntExtra("id", -1)+"'", null);
					    } catch (Exception e) {}
					    
						Handler removeHandler = new Handler();
						removeHandler.postDelayed(new Runnable() {
							public void run() {
								// Stop animation
								SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(NotificationActionService.this);
								// Cleared before the database work, so a failure there cannot
								// leave later clicks blocked.
								sharePreference.edit().putBoolean("crossProcessing", false).commit();

								// Mark task as done
								try {
									TaskDbAdapter dbAdapter = new TaskDbAdapter(NotificationActionService.this);
									dbAdapter.open();
									dbAdapter.doneTask(dbAdapter.getAllTask().get(intent.getIntExtra("id", -1)), -1);								
									dbAdapter.close();
									Intent intnet = new Intent(MainActivity.reloadlist);
									sendBroadcast(intnet);
								} catch (Exception e1) {}
								
								stopSelf();
							}
						}, 300);
					}
				}, 150);
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
}
