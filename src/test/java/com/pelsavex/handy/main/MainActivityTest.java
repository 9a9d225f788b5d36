/*
 * Robolectric tests that drive the main task list through Driver helpers. Each test seeds tasks as
 * strings, launches the activity, and acts on rows, views or gestures. It then compares what the
 * list shows with what is stored and with what the notification lists. The prefixes "important: "
 * and "done: " mark a task's state, and the expected lists put important tasks first and done
 * tasks last. Several tests check storage and the notification right after an action, so they rely
 * on the activity writing changes through before the assertion runs.
 */
package com.pelsavex.handy.main;

import static com.pelsavex.handy.Driver.gesture;
import static com.pelsavex.handy.Driver.idle;
import static com.pelsavex.handy.Driver.launch;
import static com.pelsavex.handy.Driver.list;
import static com.pelsavex.handy.Driver.notificationRows;
import static com.pelsavex.handy.Driver.rowButton;
import static com.pelsavex.handy.Driver.screen;
import static com.pelsavex.handy.Driver.seed;
import static com.pelsavex.handy.Driver.stored;
import static com.pelsavex.handy.Driver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelsavex.handy.R;
import com.pelsavex.handy.application.MyApplication;
import com.pelsavex.handy.data.Task;
import com.pelsavex.handy.data.TaskDbAdapter;
import com.pelsavex.handy.edit.EditTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void firstStartAddsTheTutorialOnceAndAnEmptyListShowsAQuote() throws Exception {
		ActivityController<? extends Activity> controller = launch();
		Activity main = controller.get();
		List<String> tutorial = Arrays.asList(main.getResources().getStringArray(R.array.tutorial_task));
		// The list shows the tutorial entries in the reverse of the array's order, so the expected
		// list is reversed before comparing.
		Collections.reverse(tutorial);
		assertEquals(tutorial, screen(main));
		assertEquals(tutorial, notificationRows());
		assertNotNull(MyApplication.typeFaceMerriweatherSansBold);
		assertFalse(main.findViewById(R.id.main_dummy_tv_content).isShown());
		controller.pause().stop().destroy();

		// Emptying the store after a full lifecycle checks that a second launch does not add the
		// tutorial again: the list stays empty and the quote view is shown instead.
		new TaskDbAdapter(main).open().deleteAllTask();
		main = launch().get();
		assertEquals(0, screen(main).size());
		TextView quote = (TextView) main.findViewById(R.id.main_dummy_tv_content);
		TextView author = (TextView) main.findViewById(R.id.main_dummy_tv_author);
		assertTrue(quote.isShown());
		// The author is matched by position, since the quote's index in random_quotes picks the
		// expected entry of random_quotes_authors, so both arrays must keep the same length and
		// order.
		int index = Arrays.asList(main.getResources().getStringArray(R.array.random_quotes))
				.indexOf(quote.getText().toString());
		assertEquals(main.getResources().getStringArray(R.array.random_quotes_authors)[index],
				author.getText().toString());
	}

	@Test
	public void tapOnClosedUndoneRowOpensEditorWithThatTask() throws Exception {
		seed("a", "b", "done: c");
		Activity main = launch().get();
		// Row 1 is the open task "b", so tapping it starts the editor with that task in the "Task"
		// extra; row 2 is "done: c", and tapping it starts nothing.
		tapRow(main, 1);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditTaskActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("b", ((Task) edit.getSerializableExtra("Task")).getText());

		tapRow(main, 2);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void rowButtonOneMarksDoneAndBringsBack() throws Exception {
		seed("a", "b");
		Activity main = launch().get();
		// The third argument picks the row's button: button 1 on "a" marks it done and moves it
		// below "b", and button 1 on the done row at index 1 puts it back on top.
		rowButton(main, 0, 1);
		assertEquals(Arrays.asList("b", "done: a"), screen(main));
		assertEquals(screen(main), stored());
		rowButton(main, 1, 1);
		assertEquals(Arrays.asList("a", "b"), screen(main));
		assertEquals(screen(main), stored());
	}

	@Test
	public void rowButtonTwoTogglesImportance() throws Exception {
		seed("a", "b");
		Activity main = launch().get();
		// Button 2 on "b" marks it important and lifts it above "a"; pressing it again at index 0
		// clears the mark but keeps the order "b", "a".
		rowButton(main, 1, 2);
		assertEquals(Arrays.asList("important: b", "a"), screen(main));
		rowButton(main, 0, 2);
		assertEquals(Arrays.asList("b", "a"), screen(main));
		assertEquals(screen(main), stored());
	}

	@Test
	public void deleteHidesTheRowUntilTheNextActionAndUndoPutsItBack() throws Exception {
		seed("a", "b", "c");
		ActivityController<? extends Activity> controller = launch();
		Activity main = controller.get();
		// Button 3 hides "b" from the list and the notification at once but keeps it stored while
		// the undo toast shows; the toast's button restores it in place.
		rowButton(main, 1, 3);
		assertEquals(Arrays.asList("a", "c"), screen(main));
		assertEquals(Arrays.asList("a", "c"), notificationRows());
		assertEquals("Deleted", ((TextView) main.findViewById(
				com.github.johnpersano.supertoasts.R.id.message_textview)).getText().toString());
		main.findViewById(com.github.johnpersano.supertoasts.R.id.button).performClick();
		assertEquals(Arrays.asList("a", "b", "c"), screen(main));
		assertEquals(Arrays.asList("a", "b", "c"), stored());

		// A pending delete is committed by the next action: "b" is still stored after its delete
		// and is gone only once "a" is marked done. The last delete, of "c" at index 0, is
		// committed by pausing the activity.
		rowButton(main, 1, 3);
		assertEquals(Arrays.asList("a", "b", "c"), stored());
		rowButton(main, 0, 1);
		assertEquals(Arrays.asList("c", "done: a"), stored());
		rowButton(main, 0, 3);
		controller.pause();
		assertEquals(Arrays.asList("done: a"), stored());
	}

	@Test
	public void dragByTheHandleOfANormalRowReorders() throws Exception {
		seed("important: i", "a", "b", "c", "done: d");
		Activity main = launch().get();
		ListView list = list(main);
		View row = list.getChildAt(1);
		// The drag handle is taken to sit near the right edge, 10 pixels in from the list's width;
		// touches at x = 20 are off it.
		float handle = list.getWidth() - 10;
		float y = row.getTop() + row.getHeight() / 2f;
		float h = row.getHeight();
		// The points press the centre of row 1 ("a") and drag it 1.6 row heights down, past "c",
		// so "a" is expected between "c" and "done: d".
		gesture(list, handle, y, handle, y + h / 2, handle, y + h * 1.6f, handle, y + h * 1.6f);
		assertEquals(Arrays.asList("important: i", "b", "c", "a", "done: d"), screen(main));
		// Storage may lag behind the screen, so the loop waits up to 100 rounds of a 20 ms sleep
		// plus idling before comparing.
		for (int i = 0; i < 100 && !stored().equals(screen(main)); i++) {
			Thread.sleep(20);
			idle(10);
		}
		assertEquals(screen(main), stored());

		// off the handle, or on an important or done row, nothing moves
		gesture(list, 20, y, 20, y + h * 1.6f, 20, y + h * 1.6f);
		// Row 0 holds the important task and row 4 the done one; dragging either by its handle
		// must leave the order from the first drag unchanged.
		y = list.getChildAt(0).getTop() + h / 2;
		gesture(list, handle, y, handle, y + h * 1.6f, handle, y + h * 1.6f);
		y = list.getChildAt(4).getTop() + h / 2;
		gesture(list, handle, y, handle, y - h * 1.6f, handle, y - h * 1.6f);
		assertEquals(Arrays.asList("important: i", "b", "c", "a", "done: d"), screen(main));
	}

	@Test
	public void shadowFollowsTheScroll() throws Exception {
		String[] tasks = new String[30];
		for (int i = 0; i < tasks.length; i++) {
			tasks[i] = "task " + i;
		}
		seed(tasks);
		Activity main = launch().get();
		ListView list = list(main);
		View shadow = main.findViewById(R.id.shadowView);
		// The shadow's height follows how far the list has scrolled, and it is zero at rest.
		assertEquals(0, shadow.getHeight());
		// A 30 pixel drag up scrolls less than one row, so the first visible position stays 0 and
		// the shadow height equals how far the first row's top went above the list.
		gesture(list, 20, 300, 20, 285, 20, 270, 20, 270);
		assertEquals(0, list.getFirstVisiblePosition());
		int top = list.getChildAt(0).getTop();
		assertTrue(top < 0);
		assertEquals(-top, shadow.getHeight());
		// A longer drag scrolls past the first row, and the shadow height is then expected to stay
		// at 100.
		gesture(list, 20, 400, 20, 300, 20, 100, 20, 100);
		assertTrue(list.getFirstVisiblePosition() > 0);
		assertEquals(100, shadow.getHeight());
	}

	@Test
	public void topButtonGrowsUnderATouchAndShrinksWhenTheTouchIsCancelled() throws Exception {
		View edit = launch().get().findViewById(R.id.main_edit_iv);
		long now = SystemClock.uptimeMillis();
		// ACTION_DOWN on the top edit button scales it to 1.2 within 400 ms of idling, and
		// ACTION_CANCEL must bring it back to 1 without any release.
		edit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(400);
		assertEquals(1.2f, edit.getScaleX(), 0.001f);
		edit.dispatchTouchEvent(MotionEvent.obtain(now, now + 400, MotionEvent.ACTION_CANCEL, 5, 5, 0));
		idle(400);
		assertEquals(1f, edit.getScaleX(), 0.001f);
	}
}
