/*
 * Checks how TaskDbAdapter marks tasks done and undone and how it finds a task by its text and
 * occurrence, reading the stored order through Driver.stored.
 */
package com.pelsavex.handy.data;

import static com.pelsavex.handy.Driver.app;
import static com.pelsavex.handy.Driver.seed;
import static com.pelsavex.handy.Driver.stored;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TaskDbAdapterTest {

	/**
	 * JUnit makes a new test instance for each test, so each test opens its own adapter.
	 */
	TaskDbAdapter db = new TaskDbAdapter(app()).open();

	@Test
	public void doneKeepsImportanceAndUndoneRestoresIt() {
		seed("important: i", "a");
		Task important = db.getAllTask().get(0);
		// Marking the task done moves it below the open task and keeps its importance, so undoing
		// it puts it back on top as important.
		db.doneTask(important, 0);
		assertEquals(Arrays.asList("a", "done: i"), stored());
		Task done = db.getAllTask().get(1);
		assertEquals(true, done.getImportant());
		db.undoneTask(done, 0);
		assertEquals(Arrays.asList("important: i", "a"), stored());
	}

	@Test
	public void sameTextTasksAreFoundByOccurrenceWhenTheRowIdIsUnknown() {
		seed("a", "b", "a", "a");
		// The "a" tasks stand at 0, 2 and 3, so occurrence 1 is the one at index 2. After that
		// edit they stand at 0 and 3, so the delete removes the last one. Making "z" important
		// moves it to the top.
		db.editTask(new Task(false, "a"), false, "z", 1);
		assertEquals(Arrays.asList("a", "b", "z", "a"), stored());
		db.deleteTask(new Task(false, "a"), 1);
		assertEquals(Arrays.asList("a", "b", "z"), stored());
		db.editTask(new Task(false, "z"), true, "z", 0);
		assertEquals(Arrays.asList("important: z", "a", "b"), stored());
	}
}
