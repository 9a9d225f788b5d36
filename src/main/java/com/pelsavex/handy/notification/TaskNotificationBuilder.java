package com.pelsavex.handy.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.RemoteViews;

import com.pelsavex.handy.R;
import com.pelsavex.handy.data.Task;
import com.pelsavex.handy.data.TaskDbAdapter;
import com.pelsavex.handy.edit.EditTaskActivity;
import com.pelsavex.handy.theme.MyThemeActivity;
import com.pelsavex.util.HandyTaskUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of methods to build a task notice bar
 */
public class TaskNotificationBuilder {
	
	Context mContext; //parent context
	HandyTaskUtil.Manufacturer deviceManufacturer; // the device manufacturer name, used for decide which color need for current layout
	
	public TaskNotificationBuilder(Context context){
		mContext = context;
		deviceManufacturer = HandyTaskUtil.getDeviceManufacturer();
	}
	
	/*
	 * Collection of wrapper methods for #sendNotice
	 */
	public void sendNotice() {
		sendNotice(false, false, "", null);
	}
	public void sendNotice(List<Task> raw_tasks){
		sendNotice(false, false, "", raw_tasks);
	}
	public void sendNotice(boolean isRePaging){
		if(isRePaging){
			// Reset the page index to 0.
			SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(mContext);
			sharePreference.edit().putInt("startIndex", 0).commit();
		}
		sendNotice(false, false, "", null);
		
	}
	public void sendNotice(boolean isCheck, String cross_id){
		sendNotice(isCheck, false, cross_id, null);
	}
	
	//Display all the config task items
	public void sendNotice(boolean isCheck, boolean isCross, String cross_id, List<Task> raw_tasks) {
		if (mContext != null) {
			SharedPreferences sharePreference = PreferenceManager.getDefaultSharedPreferences(mContext);

			// Same preference keys and defaults (5 and 7) as the paging step in
			// NotificationActionService; the page size there must match this one.
			final int MAX_ROW_COUNT;
			
			//Get current set row count according to mode
			if(sharePreference.getInt("mode", 0) == 0 ){
				MAX_ROW_COUNT = sharePreference.getInt("clickable_max_row", 5);
			} else {
				MAX_ROW_COUNT = sharePreference.getInt("pin_max_row", 7);
			}
			
			//Set start item at which
			int startAt = sharePreference.getInt("startIndex", 0) * MAX_ROW_COUNT;
			
			//Get the current notice bar color and current mode (Clickable or Just show)
			final int mode = sharePreference.getInt("mode", 0);
			final int theme = sharePreference.getInt("color", MyThemeActivity.COLOR_BLUE);

			// Get all the task
			if (raw_tasks == null) {
				TaskDbAdapter dbAdapter = new TaskDbAdapter(mContext);
				dbAdapter.open();
				raw_tasks = dbAdapter.getAllTask();
				dbAdapter.close();
			}
			final List<Task> tasks = new ArrayList<Task>();
			
			// Get all the tasks which are not marked as done
			for (int i = 0; i < raw_tasks.size(); i++) {
				if( !raw_tasks.get(i).getDone() ) tasks.add(raw_tasks.get(i));
			}

			//Build intent for notification bar (Launch app)
			Intent mainActivityIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.pelsavex.handy");
			PendingIntent mainPendingIntent = PendingIntent.getActivity(
					mContext, 
					0, 
					mainActivityIntent, 
					PendingIntent.FLAG_CANCEL_CURRENT
					);

			//Build pending intent for next page
			Intent data = new Intent(NotificationActionReceiver.UPDATE_TASK_PAGING);
			data.putExtra("task_count", tasks.size());
			// FLAG_UPDATE_CURRENT refreshes task_count on every rebuild, which the paging step
			// relies on.
			PendingIntent nextPagePendingIntent = PendingIntent.getBroadcast(
					mContext, 
					-100, 
					data,
					PendingIntent.FLAG_UPDATE_CURRENT
					);

			//Build pending intent for split add task UI
			Intent addActivityIntent = new Intent(mContext, EditTaskActivity.class);
			addActivityIntent.setFlags(
					Intent.FLAG_ACTIVITY_NEW_TASK | 
	            	Intent.FLAG_ACTIVITY_MULTIPLE_TASK | 
	            	Intent.FLAG_ACTIVITY_NO_HISTORY |
	            	Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
	            	);
			PendingIntent addPendingIntent = PendingIntent.getActivity(
					mContext, 
					0, 
					addActivityIntent, 
					PendingIntent.FLAG_CANCEL_CURRENT
					);

			// Create a remote view
			RemoteViews bigViews = null;
			
			// Reset startAt index if total number of tasks less than startIndex 
			if (tasks.size() <= (sharePreference.getInt("startIndex", 0) * MAX_ROW_COUNT))
				startAt = 0;

			if (tasks.size() > 0) {

				//Set parent notice layout
				bigViews = new RemoteViews(mContext.getPackageName(),
						R.layout.notification_task);			
				// Starts the list empty so only the rows added below are shown.
				bigViews.removeAllViews(R.id.task_list);
				
				//Loop for all the task item and add them
				for(int i=startAt, j=0; i < tasks.size() && j < MAX_ROW_COUNT; i++, j++){
					
					// Position within the not-done list across all pages, not a database key. It
					// goes out as the "id" extra and, quoted, is matched against cross_id.
					final int task_id = i;
					
					//Set child notice layout, with or without "Check"(or Pin) button depends on the current mode
					RemoteViews rowView = 
							new RemoteViews(mContext.getPackageName(),
					mode == 0
					? R.layout.notification_task_row
					: R.layout.notification_task_no_button_row);

					//Pre-set the icons color by replacing the old color.
					int icon_pin = mode == 0 ? R.drawable.btn_notif_check_normal : R.drawable.ic_notif_bullet;
					Bitmap bm = BitmapFactory.decodeResource(mContext.getResources(),
							icon_pin);
					bm = buildCustomColorImage(mContext, bm, theme);
					rowView.setBitmap(R.id.task_pin, "setImageBitmap", bm);

					bm = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.btn_notif_check_selected);
					bm = buildCustomColorImage(mContext, bm, theme);
					rowView.setBitmap(R.id.task_tick, "setImageBitmap", bm);

					bm = BitmapFactory.decodeResource(mContext.getResources(),
							R.drawable.ic_notif_important);
					bm = buildCustomColorImage(mContext, bm, theme);
					rowView.setBitmap(R.id.task_important, "setImageBitmap", bm);
					
					//Set pre-default display
					rowView.setViewVisibility(R.id.task_cross, View.GONE);
					rowView.setViewVisibility(R.id.task, View.VISIBLE);
					rowView.setViewVisibility(R.id.task_pin, View.VISIBLE);
					rowView.setViewVisibility(R.id.task_tick, View.GONE);
					
					//Set "Marked as important" according to task's status
					if (!tasks.get(i).getImportant()) rowView.setViewVisibility(R.id.task_important, View.GONE);
					
					//Set the content of task
					rowView.setTextViewText(R.id.task, tasks.get(i).getText());
					
					//Display animation if this task should be marked as done
					if (isCheck && cross_id.equals("'"+task_id+"'")) {
						// The tick replaces the pin first; on the cross pass the text is swapped
						// for the task_cross view showing the same text.
						rowView.setViewVisibility(R.id.task_pin, View.GONE);
						rowView.setViewVisibility(R.id.task_tick, View.VISIBLE);
						if (isCross) {
							rowView.setViewVisibility(R.id.task, View.GONE);
							rowView.setTextViewText(R.id.task_cross,
									tasks.get(i).getText());
							rowView.setViewVisibility(R.id.task_cross,
									View.VISIBLE);
						}
					}
					
					//Build Pending intent for marking task as done
					Intent doneTaskIntent = new Intent(NotificationActionReceiver.UPDATE_TASK_STATUS);
					doneTaskIntent.putExtra("id", task_id);
					// A distinct request code per row keeps each row's PendingIntent separate.
					// Extras alone do not make intents differ, so a shared code would leave every
					// row with the last id.
					PendingIntent doneTaskPendingIntent = PendingIntent.getBroadcast(
							mContext, 
							task_id, 
							doneTaskIntent, 
							PendingIntent.FLAG_UPDATE_CURRENT
							);
					
					//Set onClick task action for "pin" button
					if (mode == 0) {
						rowView.setOnClickPendingIntent(R.id.task_pin, doneTaskPendingIntent);
					}

					//Device specific customization
					fixLayoutColorIfNeeded(rowView);
					bigViews.addView(R.id.task_list, rowView);
				}
				
				//Fill the last page with invisible rows so it keeps the full height
				int totalPage = (tasks.size() / MAX_ROW_COUNT)
						+ ((tasks.size() % MAX_ROW_COUNT == 0) ? 0 : 1);
				if (totalPage == (startAt / MAX_ROW_COUNT) + 1
						&& tasks.size() % MAX_ROW_COUNT != 0
						&& tasks.size() > MAX_ROW_COUNT) {
					for (int i = 0; i < MAX_ROW_COUNT - tasks.size()
							% MAX_ROW_COUNT; i++) {
						RemoteViews rowView = new RemoteViews(
								mContext.getPackageName(),
								mode == 0 ? R.layout.notification_task_row
										: R.layout.notification_task_no_button_row);
						// INVISIBLE, not GONE, so the padding rows still take up their height.
						rowView.setViewVisibility(R.id.task_row, View.INVISIBLE);
						bigViews.addView(R.id.task_list, rowView);
					}
				}
				
				//Set visibility for "more..." button depends on total number of tasks
				if(tasks.size() >  MAX_ROW_COUNT) bigViews.setViewVisibility(R.id.nextButton, View.VISIBLE);
				else bigViews.setViewVisibility(R.id.nextButton, View.GONE);
				
				//Set OnClick Action for "more..." & "add task" button for notice bar
				bigViews.setOnClickPendingIntent(R.id.task_list_layout, null);
				bigViews.setOnClickPendingIntent(R.id.nextButton, nextPagePendingIntent);
				bigViews.setOnClickPendingIntent(R.id.addTask, addPendingIntent);
				bigViews.setOnClickPendingIntent(R.id.appIcon, mainPendingIntent);
				
				//Device specific customization
				fixLayoutColorIfNeeded(bigViews);
			}

			//Create builder for notification bar 
			NotificationCompat.Builder notificationCompatBuilder =
					new NotificationCompat.Builder(mContext)
			        .setSmallIcon(R.drawable.ic_stat_notify)
			        .setPriority(NotificationCompat.PRIORITY_MAX)
			        .setAutoCancel(false)
			        .setOngoing(true)
			        ;

			//Custom views for notification bar
			RemoteViews normalViews;
			
			//Set views and its onClick action for notification bar
			if (tasks.size() == 0) {
				normalViews = new RemoteViews(mContext.getPackageName(),
						R.layout.notification_task_no_task_view);
				normalViews.setOnClickPendingIntent(R.id.addTask, addPendingIntent);
				normalViews.setOnClickPendingIntent(R.id.appIcon, mainPendingIntent);
			} else {
				normalViews = new RemoteViews(mContext.getPackageName(),
						R.layout.notification_task_normal_view);
				normalViews.setTextViewText(R.id.enlargeTextView, mContext.getString(R.string.enlarge_label));
				if (tasks.size() == 1){
					normalViews.setTextViewText(R.id.totalItemsTextView, mContext.getString(R.string.item_one_task));
				} else {
					normalViews.setTextViewText(R.id.totalItemsTextView, ""+ tasks.size() +" "+ mContext.getString(R.string.item_suffix));
				}
				// Tapping the collapsed view opens the app only when tasks exist; the no-task view
				// wires its buttons instead.
				notificationCompatBuilder.setContentIntent(mainPendingIntent);
			}

			//Device specific customization
			fixLayoutColorIfNeeded(normalViews);

			//configure moderate and extended notice bar
			notificationCompatBuilder.setCustomContentView(normalViews);

			// With no tasks there is no expanded view, only the no-task layout.
			if (bigViews != null)
				notificationCompatBuilder.setCustomBigContentView(bigViews);
			
			//Display notice
			NotificationManager mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 100 makes every call replace the same notification instead of adding
			// another.
			mNotificationManager.notify(100, notificationCompatBuilder.build());
		}
	}
	
	//Devices specifics stuff for current application
	private void fixLayoutColorIfNeeded(RemoteViews remoteViews) {
		// Only on HUAWEI devices: forces the R.color.text text color and the white background
		// resource.
		if (deviceManufacturer == HandyTaskUtil.Manufacturer.HUAWEI) {
			int textColor = mContext.getResources().getColor(R.color.text);
			// Text colors are resolved to ints, while the background stays a resource id because
			// setBackgroundResource takes one.
			int backgroundColor = R.color.white;
			remoteViews.setTextColor(R.id.task, textColor);
			remoteViews.setTextColor(R.id.task_cross, textColor);
			remoteViews.setTextColor(R.id.totalItemsTextView, textColor);
			remoteViews.setTextColor(R.id.enlargeTextView, textColor);
			remoteViews.setTextColor(R.id.addTaskAddSign, textColor);
			remoteViews.setTextColor(R.id.addTaskText, textColor);
			remoteViews.setInt(R.id.layout_container, "setBackgroundResource", backgroundColor);
		}
	}

	//Build a small bitmap filled with a single color
	public static Bitmap buildSolidColorBitmap(int color){
		// 10x10 pixels, every pixel set to the color including its alpha.
		Bitmap image = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		image.eraseColor(color);
		return image;
	}
	
	//Tint the icon with the given color
	public static Bitmap buildCustomColorImage(Context context,
			Bitmap sourceBitmap, int customColor) {
		// Mutable ARGB_8888 copy, so the decoded source bitmap is not drawn on.
		Bitmap bitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();

		int alpha = Color.alpha(customColor);

		// Multiplies each RGB channel by the theme color's channel and adds 1, so a white icon
		// pixel comes out roughly in the theme color; alpha is taken from the theme color.
		ColorFilter filter = new LightingColorFilter(customColor, 1);
		paint.setColorFilter(filter);
		paint.setAlpha(alpha);

		Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight());
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, paint);
		return resultBitmap;
	}
}
