package com.pelsavex.handy.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelsavex.handy.notification.TaskNotificationBuilder;

import java.util.ArrayList;

/**
 * Each task lives in one of three tables chosen by its done and important flags, so changing state
 * deletes the row and inserts a new one with a new row id.
 */
public class TaskDbAdapter {

	public static final String KEY_ROWID = "_id";
	public static final String KEY_TEXT = "text";
	public static final String KEY_IMPORTANT = "important";

	private static final String TAG = "TaskDbAdapter";
	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;

	private final Context mCtx;

	/**
	 * Database creation sql statement
	 */
	private static final String SQLITE_ACTIVE_IMPORTANT_TABLE = "AITaskList";
	/**
	 * No important column here, because membership in this table is what marks an active task as
	 * important.
	 */
	private static final String DATABASE_CREATE_ACTIVE_IMPORTANT_TABLE = "CREATE TABLE if not exists "
			+ SQLITE_ACTIVE_IMPORTANT_TABLE
			+ " (_id integer PRIMARY KEY autoincrement,text);";

	private static final String SQLITE_ACTIVE_TABLE = "ATaskList";
	private static final String DATABASE_CREATE_IMPORTANT_TABLE = "CREATE TABLE if not exists "
			+ SQLITE_ACTIVE_TABLE
			+ " (_id integer PRIMARY KEY autoincrement,text);";

	private static final String SQLITE_DONE_TABLE = "DTaskList";
	/**
	 * Done tasks keep an important column so the flag survives the move out of the active tables.
	 */
	private static final String DATABASE_CREATE_DONE_TABLE = "CREATE TABLE if not exists "
			+ SQLITE_DONE_TABLE
			+ " (_id integer PRIMARY KEY autoincrement,text,important);";

	private static final String DATABASE_NAME = "HandyTask";
	private static final int DATABASE_VERSION = 1;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			db.execSQL(DATABASE_CREATE_ACTIVE_IMPORTANT_TABLE);
			db.execSQL(DATABASE_CREATE_IMPORTANT_TABLE);
			db.execSQL(DATABASE_CREATE_DONE_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + SQLITE_ACTIVE_IMPORTANT_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + SQLITE_ACTIVE_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + SQLITE_DONE_TABLE);
			onCreate(db);
		}
	}

	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * 
	 * @param ctx
	 *            the Context within which to work
	 */
	public TaskDbAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	/**
	 * Open the Task database. If it cannot be opened, try to create a new
	 * instance of the database. If it cannot be created, throw an exception to
	 * signal the failure
	 * 
	 * @return this (self reference, allowing this to be chained in an
	 *         initialization call)
	 * @throws SQLException
	 *             if the database could be neither opened or created
	 */
	public TaskDbAdapter open() throws SQLException {
		// A new helper is made on each call; getWritableDatabase throws SQLException if the
		// database can be neither opened nor created.
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		if (mDbHelper != null) {
			mDbHelper.close();
		}
	}

	/**
	 * Create a new active task from the given task.
	 * 
	 * @param task
	 *            the task whose text and importance are stored
	 * @return rowId or -1 if failed
	 */
	public synchronized long createTask(Task task) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TEXT, task.getText());
		// Only importance picks the table; the done flag is ignored, so the new row is always
		// active.
		String sqlTableName = (task.getImportant()) ? SQLITE_ACTIVE_IMPORTANT_TABLE
				: SQLITE_ACTIVE_TABLE;
		long ret = mDb.insert(sqlTableName, null, initialValues);

		// Notifies only when the insert succeeded.
		if (ret != -1) {
			TaskNotificationBuilder tnb = new TaskNotificationBuilder(mCtx);
			tnb.sendNotice(false, ""); // when creating is not animated
		}
		return ret;

	}

	/**
	 * Mark the task as undone
	 * 
	 * @param task
	 *            task to mark as undone
	 * @param occurernce
	 *            index among tasks with the same text, used if the row id is
	 *            not found
	 * @return rowId of the re-inserted task or -1 if failed
	 */
	public synchronized long undoneTask(Task task, final int occurernce) {

		// The delete uses the task's current flags to find its old table; the insert below happens
		// even if nothing was deleted.
		deleteTask(task, occurernce); // since we don't know what row id the
										// previous occurrence.

		String sqlTableName = (task.getImportant()) ? SQLITE_ACTIVE_IMPORTANT_TABLE
				: SQLITE_ACTIVE_TABLE;

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TEXT, task.getText());

		long ret = mDb.insert(sqlTableName, null, initialValues);

		if (ret != -1) {
			TaskNotificationBuilder tnb = new TaskNotificationBuilder(mCtx);
			tnb.sendNotice(false, ""); // when undone is not animated
		}
		return ret;
	}

	/**
	 * Mark the task as done
	 * 
	 * @param task
	 *            task to mark as done
	 * @param occurernce
	 *            index among tasks with the same text, used if the row id is
	 *            not found
	 * @return rowId of the done task or -1 if failed
	 */
	public synchronized long doneTask(Task task, final int occurernce) {
		deleteTask(task, occurernce); // since we don't know what row id the
										// previous occurrence.

		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_TEXT, task.getText());
		// Read back in getAllTask as getInt(2) > 0.
		initialValues.put(KEY_IMPORTANT, task.getImportant());

		long ret = mDb.insert(SQLITE_DONE_TABLE, null, initialValues);

		if (ret != -1) {
			TaskNotificationBuilder tnb = new TaskNotificationBuilder(mCtx);
			tnb.sendNotice();
		}
		return ret;
	}

	/**
	 * Delete the given task
	 * 
	 * @param task
	 *            task to delete
	 * @param occurrence
	 *            index among tasks with the same text, used if the row id is
	 *            not found
	 * @return number of rows deleted
	 */
	public synchronized long deleteTask(Task task, int occurrence) {
		// Done takes precedence over importance when picking the table that holds the task now.
		String sqlTableNameCurrent = (task.getDone()) ? SQLITE_DONE_TABLE
				: (task.getImportant()) ? SQLITE_ACTIVE_IMPORTANT_TABLE
						: SQLITE_ACTIVE_TABLE;
		// first try to call using the old row
		long ret = mDb.delete(sqlTableNameCurrent, KEY_ROWID + "=?",
				new String[] { task.rowId + "" });

		// Falls back to rows with the same text, newest first, and deletes the one at index
		// occurrence. Example: ids 5, 8 and 12 share the text and occurrence is 1, so id 8 goes. A
		// negative or too large occurrence deletes nothing and leaves ret at 0.
		if (ret <= 0) {
			// try find the one that is has the same text as the current
			Cursor cur = mDb.query(sqlTableNameCurrent, new String[] {
					KEY_ROWID, KEY_TEXT }, KEY_TEXT + "="
					+ DatabaseUtils.sqlEscapeString(task.getText()), null,
					null, null, KEY_ROWID + " DESC");

			if (cur.moveToFirst()) {
				int i = 0;
				do {
					if (i++ == occurrence) { // found the one
						String idToDelete = cur.getString(0);
						ret = mDb.delete(sqlTableNameCurrent, KEY_ROWID + "=?",
								new String[] { idToDelete });
					}
				} while (cur.moveToNext());
			}
		}

		// Sent even when no row was deleted.
		TaskNotificationBuilder tnb = new TaskNotificationBuilder(mCtx);
		tnb.sendNotice();

		return ret;
	}

	/**
	 * Reorder the tasks
	 * 
	 */
	public synchronized void reorder(ArrayList<Task> taskList) {
		// first, delete the existing
		mDb.delete(SQLITE_ACTIVE_TABLE, null, null);
		// Only the plain active table is rewritten; important and done tasks stay as they are.
		// Inserting from the end gives the last item the lowest id, and since reads sort by id
		// descending, the list comes back in its given order. Each createTask call also sends its
		// own notice.
		for (int i = taskList.size() - 1; i >= 0; i--) {
			Task task = taskList.get(i);
			if (task.getDone() || task.getImportant()) {

				// do nothing
			} else {
				// re-insert into the database with the order from the new list.
				// NOTE: the insertion order is from end to start
				createTask(taskList.get(i));
			}
		}
		TaskNotificationBuilder tnb = new TaskNotificationBuilder(mCtx);
		tnb.sendNotice(true); // animation is on
	}

	/**
	 * Done tasks are updated in place by row id with no text fallback. An importance change on an
	 * active task moves it to the other table and returns the new row id instead of a row count.
	 */
	public synchronized long editTask(Task task, boolean toBeImportant,
			String text, int occurrence) {

		long ret = -1;
		if (task.getDone()) {
			ContentValues values = new ContentValues();
			values.put(KEY_TEXT, text);
			values.put(KEY_IMPORTANT, toBeImportant);
			ret = mDb.update(SQLITE_DONE_TABLE, values,
					KEY_ROWID + "=" + task.getRowId(), null);
		} else {
			if (task.getImportant() != toBeImportant) {
				// delete the current one
				deleteTask(task, occurrence);

				// create a new one
				Task createdTask = new Task(toBeImportant, text);
				ret = createTask(createdTask);

			} else {
				String sqlTableName = (task.getImportant()) ? SQLITE_ACTIVE_IMPORTANT_TABLE
						: SQLITE_ACTIVE_TABLE;
				ContentValues values = new ContentValues();
				values.put(KEY_TEXT, text);

				ret = mDb.update(sqlTableName, values,
						KEY_ROWID + "=" + task.getRowId(), null);
				// Same text and occurrence fallback as in deleteTask, applied to the update.
				if (ret == 0) {
					// try find the one that is has the same text as the
					// current
					Cursor cur = mDb.query(sqlTableName, new String[] {
							KEY_ROWID, KEY_TEXT }, KEY_TEXT
							+ "="
							+ DatabaseUtils
									.sqlEscapeString(task.getText()), null,
							null, null, KEY_ROWID + " DESC");

					if (cur.moveToFirst()) {
						int i = 0;
						do {
							if (i++ == occurrence) { // found the one
								String idToFind = cur.getString(0);
								ret = mDb.update(sqlTableName, values,
										KEY_ROWID + "=?",
										new String[] { idToFind });
							}
						} while (cur.moveToNext());
					}
				}
			}
		}
		// Any nonzero ret notifies, which includes -1 from a failed insert.
		if (ret != 0) {
			TaskNotificationBuilder tnb = new TaskNotificationBuilder(mCtx);
			tnb.sendNotice();
		}
		return ret;
	}

	/**
	 * Order is important active tasks, then plain active ones, then done ones, each newest first.
	 * Task arguments are row id, important, done, text.
	 */
	public synchronized ArrayList<Task> getAllTask() {

		ArrayList<Task> listTmp = new ArrayList<Task>();

		Cursor cur = mDb.query(SQLITE_ACTIVE_IMPORTANT_TABLE, new String[] {
				KEY_ROWID, KEY_TEXT }, null, null, null, null, KEY_ROWID
				+ " DESC");

		if (cur.moveToFirst()) {
			do {
				listTmp.add(new Task(cur.getLong(0), true, false, cur // important,
						// !done
						.getString(1)));
			} while (cur.moveToNext());
		}

		cur = mDb.query(SQLITE_ACTIVE_TABLE, new String[] { KEY_ROWID,
				KEY_TEXT }, null, null, null, null, KEY_ROWID + " DESC");

		if (cur.moveToFirst()) {
			do {
				listTmp.add(new Task(cur.getLong(0), false, false, cur // !important,
						// !done
						.getString(1)));
			} while (cur.moveToNext());
		}

		cur = mDb.query(SQLITE_DONE_TABLE,
				new String[] { KEY_ROWID, KEY_TEXT, KEY_IMPORTANT }, null,
				null, null, null, KEY_ROWID + " DESC");

		if (cur.moveToFirst()) {
			do {
				listTmp.add(new Task(cur.getLong(0), cur.getInt(2) > 0, true, cur // done
						.getString(1)));
			} while (cur.moveToNext());
		}

		cur.close();
		return listTmp;

	}

	/**
	 * Clears all three tables and sends no notification.
	 */
	public synchronized void deleteAllTask() {
		mDb.delete(SQLITE_ACTIVE_IMPORTANT_TABLE, null, null);
		mDb.delete(SQLITE_ACTIVE_TABLE, null, null);
		mDb.delete(SQLITE_DONE_TABLE, null, null);
	}
}
