package com.pelsavex.handy.main;

import static com.pelsavex.handy.Driver.gesture;
import static com.pelsavex.handy.Driver.idle;
import static com.pelsavex.handy.Driver.launch;
import static com.pelsavex.handy.Driver.list;
import static com.pelsavex.handy.Driver.rowButton;
import static com.pelsavex.handy.Driver.screen;
import static com.pelsavex.handy.Driver.seed;
import static com.pelsavex.handy.Driver.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelsavex.handy.R;
import com.pelsavex.handy.data.Task;
import com.pelsavex.handy.edit.EditTaskActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void tapOnClosedUndoneRowOpensEditorWithThatTask() throws Exception {
		seed("a", "b", "done: c");
		Activity main = launch().get();
		ListView list = list(main);
		View row = list.getChildAt(1);
		float y = row.getTop() + row.getHeight() / 2f;
		gesture(list, 20, y, 20, y);
		Intent edit = shadowOf(main).getNextStartedActivity();
		assertEquals(EditTaskActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("b", ((Task) edit.getSerializableExtra("Task")).getText());

		View done = list.getChildAt(2);
		y = done.getTop() + done.getHeight() / 2f;
		gesture(list, 20, y, 20, y);
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void rowButtonsMarkDoneAndImportant() throws Exception {
		seed("a", "b", "c");
		Activity main = launch().get();
		rowButton(main, 0, 1);
		assertEquals(Arrays.asList("b", "c", "done: a"), screen(main));
		rowButton(main, 1, 2);
		assertEquals(Arrays.asList("important: c", "b", "done: a"), screen(main));
		rowButton(main, 2, 1);
		assertEquals(Arrays.asList("important: c", "a", "b"), screen(main));
		assertEquals(screen(main), stored());
	}

	@Test
	public void dragByHandleReorders() throws Exception {
		seed("a", "b", "c");
		Activity main = launch().get();
		ListView list = list(main);
		View row = list.getChildAt(0);
		float x = list.getWidth() - 10;
		float y = row.getTop() + row.getHeight() / 2f;
		float h = row.getHeight();
		gesture(list, x, y, x, y + h / 2, x, y + h * 1.6f, x, y + h * 1.6f);
		assertEquals(Arrays.asList("b", "c", "a"), screen(main));
		for (int i = 0; i < 100 && !stored().equals(screen(main)); i++) {
			Thread.sleep(20);
			idle(10);
		}
		assertEquals(Arrays.asList("b", "c", "a"), stored());
	}
}
