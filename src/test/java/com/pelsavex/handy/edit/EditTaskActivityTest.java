/*
 * Tests the task editor as it is opened from the main screen's add button or by tapping a row.
 * They check that adding stores the trimmed text with its importance, that blank text is refused,
 * that a draft lives on after leaving and is cleared by cancel, and that editing changes only the
 * tapped task among tasks with the same text. The helpers share the main controller: each test
 * sets it with launch(), the editor is built from the intent the main screen started, and close()
 * tears the editor down and resumes the main screen so it reloads its list.
 */
package com.pelsavex.handy.edit;

import static com.pelsavex.handy.Driver.app;
import static com.pelsavex.handy.Driver.idle;
import static com.pelsavex.handy.Driver.launch;
import static com.pelsavex.handy.Driver.list;
import static com.pelsavex.handy.Driver.screen;
import static com.pelsavex.handy.Driver.seed;
import static com.pelsavex.handy.Driver.stored;
import static com.pelsavex.handy.Driver.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.pelsavex.handy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditTaskActivityTest {

	/**
	 * Set by each test through launch() before any helper that reads it is called.
	 */
	ActivityController<? extends Activity> main;

	// the editor as the main screen's "+" opens it
	ActivityController<EditTaskActivity> openEditor() {
		main.get().findViewById(R.id.main_edit_iv).performClick();
		return startedEditor();
	}

	// the editor that the main screen has just started
	ActivityController<EditTaskActivity> startedEditor() {
		// The main screen is paused as the system does when another screen covers it, so that
		// close() can resume it.
		main.pause();
		return Robolectric.buildActivity(EditTaskActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup();
	}

	void close(ActivityController<EditTaskActivity> editor) {
		editor.pause().stop().destroy();
		main.resume();
		idle(0);
	}

	static EditText text(Activity editor) {
		return (EditText) editor.findViewById(R.id.edit_task_text_et);
	}

	static CheckBox important(Activity editor) {
		return (CheckBox) editor.findViewById(R.id.edit_task_important_cb);
	}

	static boolean toastShown(String text) {
		// Searches every window view held by the test window manager for the SuperToasts message
		// view; it matches only on the exact text.
		ShadowWindowManagerImpl windows = Shadow.extract(app().getSystemService(Context.WINDOW_SERVICE));
		for (View view : windows.getViews()) {
			View message = view.findViewById(com.github.johnpersano.supertoasts.R.id.message_textview);
			if (message != null && text.equals(((TextView) message).getText().toString())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void addStoresTaskAndAnimatesTheFirstOne() throws Exception {
		main = launch();
		ActivityController<EditTaskActivity> editor = openEditor();
		// The surrounding newlines are dropped when the task is stored: the test below compares
		// the trimmed screen text with the untrimmed stored text.
		text(editor.get()).setText("\n\nbuy milk\n");
		// Clicking the label also ticks the important box, so the task is stored as important.
		editor.get().findViewById(R.id.edit_task_important_tv).performClick();
		editor.get().findViewById(R.id.edit_task_add_rl).performClick();
		assertTrue(editor.get().isFinishing());
		// idle(0) runs the posted work that shows the toast before it is looked for.
		idle(0);
		assertTrue(toastShown(editor.get().getString(R.string.toast_add_task)));
		close(editor);
		assertEquals("important: buy milk", screen(main.get()).get(0));
		assertEquals(screen(main.get()), stored());

		// From here the row's slide is followed by stepping the main looper's clock: 1400 ms in,
		// the front view is pushed right, and after 2000 ms more it is back at 0.
		ShadowChoreographer.setPaused(true);
		View front = list(main.get()).getChildAt(0).findViewById(R.id.frontView);
		idle(1400);
		assertTrue(front.getTranslationX() > 0);
		idle(2000);
		assertEquals(0, front.getTranslationX(), 0);
	}

	@Test
	public void blankTextAddsNothing() throws Exception {
		seed("a");
		main = launch();
		ActivityController<EditTaskActivity> editor = openEditor();
		text(editor.get()).setText(" \n ");
		editor.get().findViewById(R.id.edit_task_add_rl).performClick();
		// Whitespace-only text keeps the editor open and stores nothing.
		assertFalse(editor.get().isFinishing());
		assertEquals(Arrays.asList("a"), stored());
	}

	@Test
	public void leavingKeepsTheDraftAndCancelClearsIt() throws Exception {
		seed("a");
		main = launch();
		ActivityController<EditTaskActivity> editor = openEditor();
		text(editor.get()).setText("draft");
		important(editor.get()).setChecked(true);
		// Leaving with back keeps the text and the important tick for the next time the editor
		// opens; cancel clears both and adds nothing.
		editor.get().onBackPressed();
		close(editor);

		editor = openEditor();
		assertEquals("draft", text(editor.get()).getText().toString());
		assertTrue(important(editor.get()).isChecked());
		editor.get().findViewById(R.id.edit_task_cancel_rl).performClick();
		close(editor);

		editor = openEditor();
		assertEquals("", text(editor.get()).getText().toString());
		assertFalse(important(editor.get()).isChecked());
		assertEquals(Arrays.asList("a"), stored());
	}

	@Test
	public void doneChangesTheTappedTaskAmongSameTextOnes() throws Exception {
		seed("a", "a", "b");
		main = launch();
		// Row 1 is the second of the two "a" tasks; the tap lands at x = 20, away from the handle,
		// so the list reports it as an item click and the editor opens in edit mode with a "Done"
		// button.
		tapRow(main.get(), 1);
		ActivityController<EditTaskActivity> editor = startedEditor();
		assertEquals("a", text(editor.get()).getText().toString());
		assertEquals("Done", ((TextView) editor.get().findViewById(R.id.edit_task_add_tv)).getText());
		text(editor.get()).setText("c");
		editor.get().findViewById(R.id.edit_task_add_rl).performClick();
		close(editor);
		// Only the tapped "a" becomes "c"; when it is then made important, it moves to the top,
		// and the stored list matches the screen.
		assertEquals(Arrays.asList("a", "c", "b"), screen(main.get()));

		tapRow(main.get(), 1);
		editor = startedEditor();
		important(editor.get()).setChecked(true);
		editor.get().findViewById(R.id.edit_task_add_rl).performClick();
		close(editor);
		assertEquals(Arrays.asList("important: c", "a", "b"), screen(main.get()));
		assertEquals(screen(main.get()), stored());
	}
}
