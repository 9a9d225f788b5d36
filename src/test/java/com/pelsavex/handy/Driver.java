package com.pelsavex.handy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavex.handy.data.Task;
import com.pelsavex.handy.data.TaskDbAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Drives the app as a user does: starts it, reads its screens and notification, touches rows. */
public final class Driver {

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the launcher activity from the package's launch intent, as a device does. */
	public static ActivityController<? extends Activity> launch() throws Exception {
		Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(main, launch).setup();
		idle(0);
		return controller;
	}

	/** Stores tasks written as the screen shows them ("important: a", "done: b", "c"), in that order. */
	public static void seed(String... rows) {
		TaskDbAdapter db = new TaskDbAdapter(app()).open();
		// Created from the last row to the first; stored() then reads them back in the given
		// order.
		for (int i = rows.length - 1; i >= 0; i--) {
			String text = rows[i].replaceFirst("^(important|done): ", "");
			// A "done: " row is stored as not important.
			Task task = new Task(rows[i].startsWith("important: "), text);
			db.createTask(task);
			if (rows[i].startsWith("done: ")) {
				db.doneTask(task, 0);
			}
		}
		db.close();
	}

	/** The stored tasks, as the screen shows them. */
	public static List<String> stored() {
		TaskDbAdapter db = new TaskDbAdapter(app()).open();
		List<String> rows = new ArrayList<String>();
		for (Task task : db.getAllTask()) {
			// Done takes precedence over important, as in screen().
			rows.add((task.getDone() ? "done: " : task.getImportant() ? "important: " : "") + task.getText());
		}
		db.close();
		return rows;
	}

	/** Runs the main thread for that long, a few milliseconds at a time as a device's clock goes. */
	public static void idle(long millis) {
		// Runs what is already due first, so idle(0) only empties the queue; idle(25) then adds
		// three 10 ms steps.
		shadowOf(Looper.getMainLooper()).idle();
		for (long time = 0; time < millis; time += 10) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}

	public static ListView list(Activity main) {
		return (ListView) main.findViewById(R.id.main_listview);
	}

	/** The main list as drawn: each row's text, marked "important: " or "done: ". */
	public static List<String> screen(Activity main) {
		ListView list = list(main);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			// A fresh row view for each adapter item, so rows scrolled off screen are read too.
			View row = adapter.getView(i, null, list);
			TextView text = (TextView) row.findViewById(R.id.textView);
			String mark = (text.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0 ? "done: "
					: row.findViewById(R.id.importantIndicator).getVisibility() == View.VISIBLE
							? "important: " : "";
			rows.add(mark + text.getText().toString().trim());
		}
		return rows;
	}

	public static Notification notification() {
		NotificationManager manager = (NotificationManager) app()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(100);
	}

	/** The expanded notification's views, or the collapsed ones when it has none. */
	public static View notificationView(boolean expanded) {
		Notification notification = notification();
		return (expanded ? notification.bigContentView : notification.contentView)
				.apply(app(), new FrameLayout(app()));
	}

	/** The expanded notification's visible task rows, important ones marked "important: ". */
	public static List<String> notificationRows() {
		List<String> rows = new ArrayList<String>();
		if (notification().bigContentView == null) {
			return rows;
		}
		ViewGroup taskList = (ViewGroup) notificationView(true).findViewById(R.id.task_list);
		for (int i = 0; i < taskList.getChildCount(); i++) {
			View row = taskList.getChildAt(i);
			// Hidden rows are not counted.
			if (row.getVisibility() == View.VISIBLE) {
				boolean important = row.findViewById(R.id.task_important).getVisibility() == View.VISIBLE;
				rows.add((important ? "important: " : "")
						+ ((TextView) row.findViewById(R.id.task)).getText());
			}
		}
		return rows;
	}

	/** Clicks a view of an applied notification and runs the service it starts, as the system does. */
	public static void click(View view) throws Exception {
		view.performClick();
		idle(0);
		// Only the next started service is run, with flags 0 and start id 1.
		Intent service = shadowOf(app()).getNextStartedService();
		if (service != null) {
			Robolectric.buildService(Class.forName(service.getComponent().getClassName())
					.asSubclass(Service.class), service).create().startCommand(0, 1);
		}
	}

	/** Sends a touch gesture to a view: the points are (x, y) pairs in its coordinates. */
	public static void gesture(View view, float... points) {
		long start = SystemClock.uptimeMillis();
		// The first point is the down, the last the up, the others moves 50 ms apart; a single
		// pair sends only a down.
		int last = points.length / 2 - 1;
		for (int i = 0; i <= last; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN
					: i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent event = MotionEvent.obtain(start, start + 50 * i, action, points[2 * i],
					points[2 * i + 1], 0);
			view.dispatchTouchEvent(event);
			event.recycle();
		}
		// Gives animations triggered by the gesture time to finish.
		idle(500);
	}

	/** Swipes a main list row open and taps its button 1, 2 or 3. */
	public static void rowButton(Activity main, int position, int button) {
		float y = rowMiddle(main, position);
		// A 300 px swipe to the right from x 10 opens the row.
		gesture(list(main), 10, y, 160, y, 310, y);
		// Taps the middle of a 75dp button: button 2 is at 112.5dp, 225 px at density 2.
		float x = dp(75) * (button - 0.5f);
		gesture(list(main), x, y, x, y);
	}

	/** Taps a main list row, away from its handle. */
	public static void tapRow(Activity main, int position) {
		float y = rowMiddle(main, position);
		gesture(list(main), 20, y, 20, y);
	}

	static float rowMiddle(Activity main, int position) {
		ListView list = list(main);
		// The row must be on screen.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return row.getTop() + row.getHeight() / 2f;
	}

	public static float dp(float dp) {
		return dp * app().getResources().getDisplayMetrics().density;
	}
}
