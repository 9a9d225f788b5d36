/*
 * Screen for adding a new task or editing one passed in the intent under "Task", with its
 * "Occurernce" index. The confirm button trims line breaks from both ends of the text, then either
 * edits the old task or creates a new one through TaskDbAdapter, closes the adapter and finishes.
 * A text watcher switches the confirm label and icon between enabled and disabled colors as the
 * field becomes blank or filled. For new tasks only, onPause saves unsaved text and importance as
 * a draft in default shared preferences, and onResume restores it.
 */
package com.pelsavex.handy.edit;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.github.johnpersano.supertoasts.SuperToast;
import com.pelsavex.handy.R;
import com.pelsavex.handy.data.Task;
import com.pelsavex.handy.data.TaskDbAdapter;
import com.pelsavex.handy.notification.TaskNotificationBuilder;
import com.pelsavex.handy.theme.MyThemeActivity;
import com.pelsavex.util.HandyTaskUtil;

import java.util.ArrayList;

public class EditTaskActivity extends MyThemeActivity {
	/**
	 * ARGB colors used for the confirm label and also handed to buildCustomColorImage with the
	 * confirm icon's bitmap.
	 */
	public static final int COLOR_BUTTON_TEXT_ENABLE = 0xff75797b;
	public static final int COLOR_BUTTON_TEXT_DISABLE = 0xffbdc3c7;

	EditText et;
	RelativeLayout cacnelRl;
	RelativeLayout addRl;
	TextView cancelTv;
	TextView addTv;
	TextView newItemTv;
	TextView importantTv;
	LinearLayout backgroundll;

	ImageView addIv;
	CheckBox cb;
	/**
	 * Null means new-task mode; when set, the screen edits this task and the draft logic is
	 * skipped.
	 */
	Task oldTask = null;
	/**
	 * Index among tasks with the same text, passed on to editTask so it can find the row if the
	 * stored row id no longer matches; -1 when the intent has no such extra.
	 */
	int occurernce = -1;
	
	/**
	 * Set whenever either button closes the screen, so onPause clears the draft instead of saving
	 * text that was just added or discarded.
	 */
	private boolean isCanceling = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_edit_task);

		cacnelRl = (RelativeLayout) this
				.findViewById(R.id.edit_task_cancel_rl);
		HandyTaskUtil.addEnlargeWhenOnTouch(cacnelRl, 1.1f);

		cacnelRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				isCanceling = true;
				finish();
			}
		});

		addRl = (RelativeLayout) this.findViewById(R.id.edit_task_add_rl);
		HandyTaskUtil.addEnlargeWhenOnTouch(addRl, 1.1f);

		addRl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Blank or whitespace-only text saves nothing and keeps the screen open.
				if (!et.getText().toString().trim().equals("")) {

					// strip leading and trailing line breaks
					while (et.getText().toString().startsWith("\n")) {
						et.setText(et.getText().toString()
								.substring(
										et.getText().toString().indexOf("\n") + 1));
					}
					while (et.getText().toString().endsWith("\n")) {
						et.setText(et.getText().toString()
								.substring(0, et.getText().toString().lastIndexOf("\n")));
					}
					
					TaskDbAdapter dbAdapter = new TaskDbAdapter(
							EditTaskActivity.this);
					dbAdapter.open();
					if (oldTask != null) {
						// The checkbox gives the new importance; editTask may delete and re-create
						// the task when importance changes.
						dbAdapter.editTask(oldTask, cb.isChecked(), et.getText()
								.toString(), occurernce);
					} else {
						SharedPreferences sharePreference = PreferenceManager
								.getDefaultSharedPreferences(EditTaskActivity.this);
						// getAllTask runs before createTask, so a size of 0 means this will be the
						// only task; the flag and task name are stored then, or whenever
						// "animated_first_task" has not been set to true.
						if (!sharePreference.getBoolean("animated_first_task",
								false)
								|| dbAdapter.getAllTask().size() == 0) {
							sharePreference
									.edit()
									.putBoolean("should_animate", true)
									.commit();
							sharePreference
									.edit()
									.putString("animate_task_name",
											EditTaskActivity.this.et.getText()
													.toString()).commit();
						}
						dbAdapter.createTask(new Task(cb.isChecked(), et
								.getText().toString()));
						
						SuperToast
						.create(EditTaskActivity.this,
								getString(R.string.toast_add_task),
								SuperToast.Duration.SHORT).show();
					}
					dbAdapter.close();
					// Marks the close as deliberate so onPause wipes the draft.
					isCanceling = true;
					finish();
				}
			}
		});

		cancelTv = (TextView) this.findViewById(R.id.edit_task_cancel_tv);
		addTv = (TextView) this.findViewById(R.id.edit_task_add_tv);
		newItemTv = (TextView) this.findViewById(R.id.edit_task_new_item_tv);
		importantTv = (TextView) this
				.findViewById(R.id.edit_task_important_tv);
		importantTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cb.setChecked(!cb.isChecked());
			}
		});

		backgroundll = (LinearLayout) findViewById(R.id.edit_task_background_ll);

		addIv = (ImageView) this.findViewById(R.id.edit_task_add_iv);

		et = (EditText) this.findViewById(R.id.edit_task_text_et);
		cb = (CheckBox) this.findViewById(R.id.edit_task_important_cb);

		if (this.getIntent() != null) {
			oldTask = (Task) this.getIntent().getSerializableExtra("Task");
			occurernce = this.getIntent().getIntExtra("Occurernce", -1);
			if (oldTask != null) {
				// The tag holds the drawable resource id so changeDoneViewColor can reload the
				// same icon later; the Integer casts rely on this tag being set in both branches.
				addIv.setTag(R.drawable.btn_confirm_normal_x);
				addTv.setText(this.getString(R.string.button_done));
				addTv.setTextColor(COLOR_BUTTON_TEXT_ENABLE);
				newItemTv.setText(this.getString(R.string.label_edit_task));
				et.setText(oldTask.getText());
				et.setSelection(et.getText().length());
				cb.setChecked(oldTask.getImportant());

				int rid = (Integer) addIv.getTag();
				Bitmap bm = ((BitmapDrawable) this.getResources().getDrawable(
						rid)).getBitmap();
				bm = TaskNotificationBuilder.buildCustomColorImage(this, bm,
						COLOR_BUTTON_TEXT_ENABLE);
				addIv.setImageBitmap(bm);
			} else {
				addIv.setTag(R.drawable.btn_add_normal_x);
				addTv.setTextColor(COLOR_BUTTON_TEXT_DISABLE);

				int rid = (Integer) addIv.getTag();
				Bitmap bm = ((BitmapDrawable) this.getResources().getDrawable(
						rid)).getBitmap();
				bm = TaskNotificationBuilder.buildCustomColorImage(this, bm,
						COLOR_BUTTON_TEXT_DISABLE);
				addIv.setImageBitmap(bm);
			}
		}

		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Blank text always disables; otherwise enabling happens only when no characters
				// were replaced, for example typing "a" into an empty field gives before 0, while
				// deleting from "abc" gives before 1 and leaves the color as is.
				if (s.toString().trim().equals("")) {
					changeDoneViewColor(false);
				} else if (before == 0) {
					changeDoneViewColor(true);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		TaskDbAdapter dbAdapter = new TaskDbAdapter(this);
		dbAdapter.open();

	}

	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

		// Drafts are kept only for new tasks, so editing an existing task never overwrites the
		// new-task draft.
		if (oldTask == null) {
			SharedPreferences pf = PreferenceManager
					.getDefaultSharedPreferences(this);

			// Clearing stores an empty string and false, which onResume reads as "no draft".
			if (isCanceling || et.getText().toString().trim().equals("")) {
				// closed by a button or nothing entered: clear the draft
				pf.edit().putString("task_tmp_text", "")
						.putBoolean("task_tmp_important", false)
						.commit();
			} else {
				pf.edit().putString("task_tmp_text", et.getText().toString())
						.putBoolean("task_tmp_important", cb.isChecked())
						.commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

	}

	/**
	 * The icon bitmap is loaded again from the tagged resource on each call, so each color is
	 * applied to the original drawable rather than to an already recolored one.
	 */
	private void changeDoneViewColor(boolean isEnableDone) {
		if (isEnableDone) {
			addTv.setTextColor(COLOR_BUTTON_TEXT_ENABLE);

			int rid = (Integer) addIv.getTag();
			Bitmap bm = ((BitmapDrawable) this.getResources().getDrawable(rid))
					.getBitmap();
			bm = TaskNotificationBuilder.buildCustomColorImage(this, bm,
					COLOR_BUTTON_TEXT_ENABLE);
			addIv.setImageBitmap(bm);
		} else {
			addTv.setTextColor(COLOR_BUTTON_TEXT_DISABLE);

			int rid = (Integer) addIv.getTag();
			Bitmap bm = ((BitmapDrawable) this.getResources().getDrawable(rid))
					.getBitmap();
			bm = TaskNotificationBuilder.buildCustomColorImage(this, bm,
					COLOR_BUTTON_TEXT_DISABLE);
			addIv.setImageBitmap(bm);
		}
	}

	@Override
	public ArrayList<View> getViewsNeededToSetColor() {
		ArrayList<View> result = new ArrayList<View>();
		// The background layout is the only view handed to the color step; serif and sans lists
		// are null.
		result.add(this.backgroundll);
		return result;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetCustomFontType() {
		ArrayList<TextView> result = new ArrayList<TextView>();
		result.add(this.et);
		return result;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSerif() {
		return null;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSans() {
		return null;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSansBold() {
		ArrayList<TextView> result = new ArrayList<TextView>();
		result.add(addTv);
		result.add(cancelTv);
		result.add(newItemTv);
		result.add(importantTv);
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		FlurryAgent.logEvent("New task page");
		
		// Importance is always restored from the draft, defaulting to false; the text is replaced
		// only when a non-empty draft exists, so an empty draft leaves the field untouched.
		if (oldTask == null) {
			SharedPreferences pf = PreferenceManager
					.getDefaultSharedPreferences(this);

			String tmpText = pf.getString("task_tmp_text", "");
			Boolean tmpImportant = pf.getBoolean("task_tmp_important", false);
			
			cb.setChecked(tmpImportant);
			if (!tmpText.equals("")) {
				et.setText("");
				et.append(tmpText);
				
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Analytics session is opened here and ended in onStop, so the two calls stay paired per
		// start and stop.
		FlurryAgent.onStartSession(this);
		FlurryAgent.onPageView();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
