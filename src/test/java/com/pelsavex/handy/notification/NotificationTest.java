/*
 * Robolectric tests of the task notification, read through Driver helpers for its expanded and
 * collapsed views. The three helpers here fetch the next-page button, one row of the expanded task
 * list and the collapsed count text. Each helper looks them up again on every call, so it sees the
 * latest posted views. Tests seed tasks and launch the main activity so the notification is
 * posted. They then click views and idle the looper so delayed steps run.
 */
package com.pelsavex.handy.notification;

import static com.pelsavex.handy.Driver.app;
import static com.pelsavex.handy.Driver.click;
import static com.pelsavex.handy.Driver.idle;
import static com.pelsavex.handy.Driver.launch;
import static com.pelsavex.handy.Driver.notification;
import static com.pelsavex.handy.Driver.notificationRows;
import static com.pelsavex.handy.Driver.notificationView;
import static com.pelsavex.handy.Driver.screen;
import static com.pelsavex.handy.Driver.seed;
import static com.pelsavex.handy.Driver.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsavex.handy.R;
import com.pelsavex.handy.data.TaskDbAdapter;
import com.pelsavex.handy.edit.EditTaskActivity;
import com.pelsavex.handy.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	static void more() throws Exception {
		click(notificationView(true).findViewById(R.id.nextButton));
	}

	static View row(int index) {
		return ((ViewGroup) notificationView(true).findViewById(R.id.task_list)).getChildAt(index);
	}

	static String collapsed() {
		return ((TextView) notificationView(false).findViewById(R.id.totalItemsTextView)).getText()
				.toString();
	}

	@Test
	public void checkButtonTicksThenCrossesThenMarksTheTaskDone() throws Exception {
		seed("important: a", "b", "c", "done: d");
		Activity main = launch().get();
		assertEquals(Arrays.asList("important: a", "b", "c"), notificationRows());
		// The collapsed text counts only open tasks: three of the four seeded, leaving out "done:
		// d".
		assertEquals("3 items", collapsed());
		// Clicking the pin of row 1 ("b") swaps it for a tick at once. After 200 ms the row shows
		// its text in the cross view and hides the plain one. After 400 ms more the task is stored
		// as done, the list shows it done and the notification drops it.
		click(row(1).findViewById(R.id.task_pin));
		assertEquals(View.VISIBLE, row(1).findViewById(R.id.task_tick).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.task_pin).getVisibility());
		idle(200);
		assertEquals("b", ((TextView) row(1).findViewById(R.id.task_cross)).getText().toString());
		assertEquals(View.GONE, row(1).findViewById(R.id.task).getVisibility());
		idle(400);
		assertEquals(Arrays.asList("important: a", "c", "done: b", "done: d"), stored());
		assertEquals(stored(), screen(main));
		assertEquals(Arrays.asList("important: a", "c"), notificationRows());
	}

	@Test
	public void plusOpensTheEditorAndTheIconTheApp() throws Exception {
		seed("a");
		launch();
		// Notification clicks start activities from the application context, so the started intent
		// is read from the application's shadow.
		click(notificationView(true).findViewById(R.id.addTask));
		assertEquals(EditTaskActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
		click(notificationView(true).findViewById(R.id.appIcon));
		assertEquals(MainActivity.class.getName(),
				shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void clickableModePagesByFiveWithFillerRowsAndWraps() throws Exception {
		seed("a", "b", "c", "d", "e", "f", "g");
		launch();
		// In the default mode a page holds five rows. The second page shows the two left over,
		// padded with filler rows to five children, and the next button then wraps back to the
		// first page.
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), notificationRows());
		more();
		assertEquals(Arrays.asList("f", "g"), notificationRows());
		assertEquals(5, ((ViewGroup) notificationView(true).findViewById(R.id.task_list)).getChildCount());
		more();
		assertEquals(Arrays.asList("a", "b", "c", "d", "e"), notificationRows());
	}

	@Test
	public void pinModePagesBySevenAndWraps() throws Exception {
		// Storing 1 under "mode" selects the mode where pages hold seven rows and the pin is not
		// clickable, so performClick returns false; after the page with "h" and "i", paging wraps
		// to seven rows.
		PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("mode", 1).commit();
		seed("a", "b", "c", "d", "e", "f", "g", "h", "i");
		launch();
		assertEquals(Arrays.asList("a", "b", "c", "d", "e", "f", "g"), notificationRows());
		assertFalse(row(0).findViewById(R.id.task_pin).performClick());
		more();
		assertEquals(Arrays.asList("h", "i"), notificationRows());
		more();
		assertEquals(7, notificationRows().size());
	}

	@Test
	public void collapsedViewCountsOpenTasks() throws Exception {
		seed("a", "done: b");
		launch();
		// One open task gives the singular "1 task", and while tasks exist the collapsed view has
		// no add button.
		assertEquals("1 task", collapsed());
		assertNull(notificationView(false).findViewById(R.id.addTask));
		new TaskDbAdapter(app()).open().deleteAllTask();
		// sendNotice reposts after the store is emptied: with no tasks the notification has no big
		// view, and the collapsed view gains the add button.
		new TaskNotificationBuilder(app()).sendNotice();
		assertNull(notification().bigContentView);
		assertNotNull(notificationView(false).findViewById(R.id.addTask));
	}

	@Test
	public void rebootPostsTheNotificationAgain() throws Exception {
		seed("a");
		((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle(0);
		assertEquals(Arrays.asList("a"), notificationRows());
	}

	@Test
	public void serviceRestartedByTheSystemWithNoIntentStops() {
		NotificationActionService service = Robolectric.buildService(NotificationActionService.class)
				.create().get();
		// A null intent is what the system passes when it restarts a sticky service, and the
		// service is expected to stop itself in that case.
		service.onStartCommand(null, 0, 1);
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
