/*
 * Shows the task list stored through TaskDbAdapter and lets the user complete, star, delete,
 * reorder and open tasks for editing. onCreate opens the database, adds tutorial tasks on first
 * run and wires the listeners. onResume and any broadcast with the reloadlist action both call
 * reloadListView, which rereads every task and rebuilds the adapter through setAdapter. A deleted
 * row is held in deletingTask and deletingTaskPostion until realDeleteTask writes the deletion, so
 * the undo toast can restore it. Tasks are identified to the database by text, importance and
 * their occurrence among earlier equal rows, which findDuplicateCount computes.
 */
package com.pelsavex.handy.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.bugsense.trace.BugSenseHandler;
import com.example.testdragdroplistview.DynamicListView;
import com.flurry.android.FlurryAgent;
import com.github.johnpersano.supertoasts.SuperActivityToast;
import com.github.johnpersano.supertoasts.SuperToast;
import com.github.johnpersano.supertoasts.util.OnClickWrapper;
import com.pelsavex.handy.R;
import com.pelsavex.handy.activity.SettingActivity;
import com.pelsavex.handy.data.Task;
import com.pelsavex.handy.data.TaskDbAdapter;
import com.pelsavex.handy.edit.EditTaskActivity;
import com.pelsavex.handy.notification.TaskNotificationBuilder;
import com.pelsavex.handy.theme.MyThemeActivity;
import com.pelsavex.util.HandyTaskUtil;

import java.util.ArrayList;
import java.util.Random;

public class MainActivity extends MyThemeActivity {
	
	/**
	 * Action string that makes a live instance reload its list when broadcast, through the
	 * receiver registered in onCreate.
	 */
	public static String reloadlist = "reloadlist";
	
	
	
	/*
	 * View
	 */
	DynamicListView<Task> listView; // listView
	TextView main_dummy_tv_content; // show random quote as fake task if there is no task in
	                                // listview
	TextView main_dummy_tv_author; // show random quote as fake task if there is no task in
	// listview
	
	
	/*
	 * Data
	 */
	ArrayList<Task> taskList;
	
	
	/*
	 * Adapter
	 */
	MainActivityListViewAdapter<Task> listAdapter;
	
	/*
	 * Helper
	 */
	TaskDbAdapter dbHelper;
	
	SimpleCursorAdapter dataAdapter;
	
	/**
	 * The reorder task most recently started; a new drop asks it to cancel before starting
	 * another.
	 */
	AsyncReorder asyncReorder;
	
	/**
	 * True while AsyncReorder runs; onDestroy leaves the database open while it is set.
	 */
	boolean isReordering = false;
	
	boolean isDestory = false; // the reorder asynctask uses dbHelper in background, so
							// this flag is used to close the database connection when the reorder
							// asynctask completes if it is still running while onDestroy is triggered

	ShadowView shadowView;
	ImageView editIv;
	
	/**
	 * Undo toast for the latest row deletion; realDeleteTask dismisses it before committing the
	 * deletion.
	 */
	SuperActivityToast superActivityToast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
		
		// no reason for the second instance to show up
		if (!isTaskRoot()) {
			Intent intent = getIntent();
			String intentAction = intent.getAction();
			// Only a launcher start (ACTION_MAIN with the launcher category) of a non-root
			// instance is finished; other intents still create a second instance.
			if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null
					&& intentAction.equals(Intent.ACTION_MAIN)) {
				Log.v("MainActivity", "Main Activity is not the root.  Finishing Main Activity instead of launching.");
			
				finish();
				return;
			}
		}
		
		SharedPreferences sharePreference = PreferenceManager
				.getDefaultSharedPreferences(this);
		// Resets the "crossProcessing" flag in default preferences on every creation; commit
		// writes it synchronously.
		sharePreference.edit().putBoolean("crossProcessing", false).commit(); 
		
		setContentView(R.layout.activity_main);

		shadowView = (ShadowView) findViewById(R.id.shadowView);

		editIv = (ImageView) findViewById(R.id.main_edit_iv);
		editIv.setTag(R.drawable.btn_top_new_x);
		HandyTaskUtil.addEnlargeWhenOnTouch(editIv);
		editIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, EditTaskActivity.class);
				startActivity(i);
			}
		});

		View setting = findViewById(R.id.main_setting_iv);
		HandyTaskUtil.addEnlargeWhenOnTouch(setting);
		setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, SettingActivity.class);
				startActivity(i);
			}
		});

		// open database connection 
		dbHelper = new TaskDbAdapter(this);
		// The connection stays open for the activity's life and is closed in onDestroy, or by
		// AsyncReorder if a reorder was still running then.
		dbHelper.open();

		// initialize sharedpreference
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();

		// get all tasks from database
		taskList = dbHelper.getAllTask();

		// if the first time users load this app,
		if (prefs.getBoolean("added tutorial", false) == false && taskList.size() == 0) {
			// create tutorial task
			String[] tutorialTask = getResources().getStringArray(R.array.tutorial_task);
			// One not-done task is created per string, in array order.
			for (String task : tutorialTask) {
				dbHelper.createTask(new Task(false, task));
			}
			// set the flag to mark we already have tutorial task in main listview
			editor.putBoolean("added tutorial", true);
			editor.commit();
		}

		// for showing the Dummy task related to random quote
		main_dummy_tv_content = (TextView) findViewById(R.id.main_dummy_tv_content);
		main_dummy_tv_author = (TextView) findViewById(R.id.main_dummy_tv_author);
		String[] quotes = getResources().getStringArray(R.array.random_quotes);
		String[] authors = getResources().getStringArray(R.array.random_quotes_authors);
		// The same index picks from both arrays, so quotes and authors are paired by position; an
		// empty quotes array makes nextInt(0) throw IllegalArgumentException.
		Random random = new Random(System.currentTimeMillis());
		int ran_number = random.nextInt(quotes.length);
		main_dummy_tv_content.setText(quotes[ran_number]);
		main_dummy_tv_author.setText(authors[ran_number]);

		// assign value to variables in view
		listView = (DynamicListView<Task>) findViewById(R.id.main_listview);
		listView.setDividerHeight(0);

		// when users click on task,we will bring users to EditActivity, let
		// users to edit or delete this task
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// we only allow edit undone task
				if (taskList.get(position).getDone() == false) {
					Intent i = new Intent(MainActivity.this, EditTaskActivity.class);
					i.putExtra("Task", taskList.get(position));

					// if these two task has the same text and important status, we also need to distinguish them 
					//by bring the occurrence of this task to editttaskactivity
					i.putExtra("Occurernce", findDuplicateCount(taskList.get(position).getText(),
							taskList.get(position).getImportant(), position));
					// start edittask activity
					startActivity(i);
				}
			}// onItemClick
		});

		// set the callback when drag and drop happens
		listView.setOnReOrderListener(new DynamicListView.OnReOrderListener() {
			@Override
			public void OnReOrderComplete(boolean cancelled) {
				// A cancelled drag writes nothing to the database.
				if (cancelled) {
				} else {
					// Any held deletion is written and its toast dismissed before the new order is
					// saved.
					realDeleteTask();
					if (asyncReorder != null) {
						asyncReorder.cancel(true);
					}
					asyncReorder = new AsyncReorder();
					isReordering = true;
					asyncReorder.execute();
				}
			}
		});


			
		listView.setOnScrollDownListener(new DynamicListView.OnScrollDownListener() {
			
            @Override
            public void OnScroll(int firstVisibleItem) {
            	// With no rows laid out there is no first child to measure.
            	if(listView.getChildCount()==0){
            		return;
            	}
            	if (firstVisibleItem == 0)
	            { 
	                 //first item 
	                int firstItemTop = listView.getChildAt(0).getTop(); 
	                // The shadow height follows how far the first row has scrolled above the top;
	                // a top of -40 gives height 40, while -100 or lower leaves the previous
	                // height.
	                if (firstItemTop <= 0 && firstItemTop > -100){
	                	shadowView.setViewHeight(-firstItemTop);
	                	shadowView.requestLayout();	
	                } 
	             } 
            
            }

			@Override
			public void onScrollStateChanged(int scrollState) {
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
				{
					// When scrolling stops away from the top the shadow gets its full height of
					// 100; at the top it tracks the first row's offset as in OnScroll.
					if(listView.getFirstVisiblePosition() !=0 
					)             
					{ 
						shadowView.setViewHeight(100);
                    	shadowView.requestLayout();	
						return;             
					} 
					else
					{
						if(listView.getChildAt(0)!=null)
						{
				                 //first item 
				                int firstItemTop = listView.getChildAt(0).getTop(); 
				                if (firstItemTop <= 0 && firstItemTop > -100){
				                	shadowView.setViewHeight(-firstItemTop);
				                	shadowView.requestLayout();	
				                } 
						}
					}
				}
				
			}
        });

		registerContentChangeReceiver();

	}

	@Override
	protected void onStart() {
		super.onStart();
		BugSenseHandler.startSession(this);
		FlurryAgent.onStartSession(this);
		FlurryAgent.onPageView();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		
		
				// Runs on every return to the foreground so changes written to the database while
				// hidden appear.
				reloadListView();

		
		FlurryAgent.logEvent("Main page");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the screen ends the undo window, so a held deletion is written now.
		realDeleteTask();
	}

	// reload data from database and rebuild the listview, unless an item is being dragged
	private void reloadListView() {
		// Skipped during a drag, since replacing the list and adapter would swap the data under
		// the dragged row.
		if (listView.isDragging() == false) {
			taskList = dbHelper.getAllTask();
			setAdapter();
			showQuote();

			SharedPreferences sharePreference = PreferenceManager
					.getDefaultSharedPreferences(this);
			// A highlight is requested by storing a task's text under "animate_task_name" and
			// setting "should_animate"; the first row whose text matches is animated after 800 ms.
			final String text = sharePreference.getString("animate_task_name", "");
			if (sharePreference.getBoolean("should_animate", false)) {

				// delay for visual effect
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						for (int i = 0; i < taskList.size(); i++) {
							if (taskList.get(i).getText().equals(text)) {
								Log.i("gg", "iiiii" + i);
								listView.animateItem(i);
								break;
							}
						}
					}
				}, 800);

				// The request flag is cleared right after scheduling, so each request animates
				// once.
				sharePreference.edit().putBoolean("should_animate", false).commit();
				sharePreference.edit().putBoolean("animated_first_task", true).commit();
			}
		}

	}

	// update mylistview based on the new data retrieved from database.
	void setAdapter() {
		// A new adapter is built on every reload; its callback reads the taskList field, so it
		// sees the list as it is at click time.
		listAdapter = new MainActivityListViewAdapter<Task>(MainActivity.this,
				R.layout.list_view_cell_main, taskList);
		
		listAdapter.setButtonClickListenter(new MainActivityListViewButtonClickListenter() {
			void OnButtonLick(int indexOfRow, int indexOfButton) {
				Task task = taskList.get(indexOfRow);

				// find out the occurrence of this task
				int occurrence = findDuplicateCount(task.getText(), task.getImportant(),
						indexOfRow);

				// Button numbers come from the adapter: 0 toggles done, 1 toggles important, 2
				// deletes with undo.
				switch (indexOfButton) {

				case 0:

					if (task.getDone() == true) {
						dbHelper.undoneTask(task, occurrence);
					} else {
						dbHelper.doneTask(task, occurrence);
					}
					// Written before the reload, because reloadListView rereads all tasks and a
					// held task still in the database would reappear.
					realDeleteTask();
					reloadListView();

					break;

				case 1:

					dbHelper.editTask(task, !task.getImportant(), task.getText(), occurrence);
					realDeleteTask();
					reloadListView();
					break;

				case 2:
					// Only one deletion can be held for undo, so any earlier one is written first.
					realDeleteTask();
					Task t = taskList.get(indexOfRow);
					deletingTaskPostion = indexOfRow;
					deletingTask = t;
					// The row is removed only in memory; the database keeps it until
					// realDeleteTask, so UNDO just reinserts it.
					taskList.remove(t);
					setAdapter();
					superActivityToast = new SuperActivityToast(MainActivity.this,
							SuperToast.Type.BUTTON);
					superActivityToast.setDuration(SuperToast.Duration.LONG);
				
					superActivityToast.setText("Deleted");
					superActivityToast.setButtonIcon(SuperToast.Icon.Dark.UNDO, "UNDO");
					superActivityToast.setOnClickWrapper(onClickWrapper);
					superActivityToast.show();

					// The notification is rebuilt from the in-memory list, which no longer has the
					// deleted task.
					new TaskNotificationBuilder(MainActivity.this).sendNotice(taskList);

					showQuote();
					break;
				}
			}
		});

		// restore the scroll position of the list after setting the new adapter
		int index = listView.getFirstVisiblePosition();
		View v = listView.getChildAt(0);
		int top = (v == null) ? 0 : v.getTop();
		
		listView.setAdapter(listAdapter);

		// The drag list receives the same list object the adapter uses.
		listView.setObjectList(taskList);
		listView.setSelectionFromTop(index, top);

	}
	
	/**
	 * UNDO reinserts the held task at its old index and rebuilds the adapter's id map; no database
	 * write is needed since the task was never deleted there.
	 */
	OnClickWrapper onClickWrapper = new OnClickWrapper("superactivitytoast",
			new SuperToast.OnClickListener() {

				@Override
				public void onClick(View view, Parcelable token) {
					taskList.add(deletingTaskPostion, deletingTask);
					listAdapter.myNotifyDataSetChanged(taskList);
					
					deletingTask = null;
					deletingTaskPostion = 0;
					

					new TaskNotificationBuilder(MainActivity.this).sendNotice(taskList);
					showQuote();
				}
			});
	
	/**
	 * Task removed from the list but not yet from the database; null when no deletion is held.
	 */
	Task deletingTask;

	/**
	 * Index the held task had before removal, used both to restore it and to count earlier
	 * duplicates when deleting.
	 */
	int deletingTaskPostion;

    /**
     * The quote views stand in for tasks and are shown only when the list is empty.
     */
    void showQuote(){
    	if(taskList.size()==0){
    		main_dummy_tv_content.setVisibility(View.VISIBLE);
    		main_dummy_tv_author.setVisibility(View.VISIBLE);
    	}else{
    		main_dummy_tv_content.setVisibility(View.GONE);
    		main_dummy_tv_author.setVisibility(View.GONE);
    	}
    }
    

	@Override
	protected void onDestroy() {
	super.onDestroy();
	try{
	// While a reorder runs the database stays open; AsyncReorder.onPostExecute closes it once
	// isDestory is set below.
	if(!isReordering){
	dbHelper.close();
	}
	unregisterContentChangeReceiver(); 
	
	BugSenseHandler.closeSession(this);

	isDestory = true;
	}catch(Exception e){
		e.printStackTrace();
	}
	}
	

	BroadcastReceiver contentChangeBroadcastReceiver;

	/**
	 * The receiver is created once and reused; registered in onCreate and unregistered in
	 * onDestroy, it reloads the list even while the activity is hidden.
	 */
	private void registerContentChangeReceiver() {

		if (null == contentChangeBroadcastReceiver) {
			contentChangeBroadcastReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					reloadListView();
				}
			};
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction(reloadlist);
		registerReceiver(contentChangeBroadcastReceiver, filter);
	}

	private void unregisterContentChangeReceiver() {
		unregisterReceiver(contentChangeBroadcastReceiver);
	}


	/**
	 * Writes nothing to the database when no deletion is held; it can be called before any change
	 * that rereads or reorders the list.
	 */
	private void realDeleteTask() {

		if (superActivityToast != null && superActivityToast.isShowing()) {

			superActivityToast.dismiss();
			
		}

		if (deletingTask != null) {
			// The occurrence counts equal rows before the saved index; two earlier rows with the
			// same text and importance give 2, naming the third such task.
			dbHelper.deleteTask(deletingTask,
					findDuplicateCount(deletingTask.getText(), deletingTask.getImportant(),
							deletingTaskPostion));

			deletingTask = null;
			deletingTaskPostion = 0;
		}

	}
	
	/**
	 * Saves the list order off the main thread after a drag; onPostExecute runs on the main
	 * thread, clears isReordering and closes the database if the activity was destroyed meanwhile.
	 */
	private class AsyncReorder extends AsyncTask<Object,Object,Object> {

		@Override
		protected Object doInBackground(Object... params) {
			dbHelper.reorder(taskList);

			return null;
		}
		
		@Override
		protected void onPostExecute(Object result)
		{
			isReordering = false;
			if(isDestory)
			{
				dbHelper.close();
			}
		}
		
	}

	/**
	 * Counts rows before end with equal text and importance; for rows [A, B, A, A] and end 3
	 * searching A it returns 2, so the row at index 3 is occurrence 2.
	 */
	private int findDuplicateCount(String text, boolean important, int end) {
		int occurrence = 0;
		for (int i = 0; i < end; i++) {
			if (taskList.get(i).getImportant() == important
					&& taskList.get(i).getText().equals(text)) {
				occurrence++;
			}
		}
		return occurrence;
	}

	@Override
	public ArrayList<View> getViewsNeededToSetColor() {
		ArrayList<View> list = new ArrayList<View>();
		list.add(editIv);
		list.add(main_dummy_tv_content);
		list.add(main_dummy_tv_author);
		return  list;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetCustomFontType() {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add(main_dummy_tv_content);
		list.add(main_dummy_tv_author);
		return  list;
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
		return null;
	}

	
}
