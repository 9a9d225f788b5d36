/*
 * Renders each task as a row with a swipeable front view over a back view of three buttons, styled
 * from the font and color preferences read once at construction. Stable ids come from mIdMap,
 * which myNotifyDataSetChanged rebuilds from a given list. getItemIdForDragAndDrop returns -1 for
 * important or done tasks so they cannot be dragged. A button click reads the row index from the
 * back view's tag, refreshed on each getView, and passes it with the button number to the listener
 * set through setButtonClickListenter.
 */
package com.pelsavex.handy.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.testdragdroplistview.FrontViewTouchListener;
import com.example.testdragdroplistview.InListButton;
import com.example.testdragdroplistview.StableArrayAdapter;
import com.pelsavex.handy.R;
import com.pelsavex.handy.application.MyApplication;
import com.pelsavex.handy.data.Task;
import com.pelsavex.handy.notification.TaskNotificationBuilder;
import com.pelsavex.handy.theme.MyThemeActivity;

import java.util.List;

public class MainActivityListViewAdapter<T> extends
		StableArrayAdapter<T> {
	
	
	private MainActivityListViewButtonClickListenter buttonClickListenter;
	Typeface tf;
	/**
	 * Blue is only a default; the constructor replaces it with the stored "color" preference.
	 */
	int color = MyThemeActivity.COLOR_BLUE;
	/**
	 * Field initializers run after the super constructor returns, so getContext() already gives
	 * the context passed in.
	 */
	SharedPreferences preference = PreferenceManager
			.getDefaultSharedPreferences(getContext());

	public MainActivityListViewAdapter(Context context, int textViewResourceId,
			List<T> objects) {
		super(context, textViewResourceId, objects);

		int currentFont = preference.getInt("font", MyThemeActivity.FONT_MerriweatherSerif);
		// Any stored font other than the serif constant selects the sans typeface.
		tf = (currentFont == MyThemeActivity.FONT_MerriweatherSerif) ? MyApplication.typeFaceMerriweatherSerif : MyApplication.typeFaceMerriweatherSans;
		color = preference.getInt("color", MyThemeActivity.COLOR_BLUE);
	}

	

	@Override
	public void notifyDataSetChanged() {
		// A plain notify leaves mIdMap unchanged, so it is logged as an error to steer callers to
		// myNotifyDataSetChanged.
		Log.e("exception", "please use myNotifyDataSetChanged");
		super.notifyDataSetChanged();
	}

	/**
	 * Rebuilds the id map so each item's id is its index in objects; after UNDO reinserts a task
	 * at 1, every later item's id moves up by one.
	 */
	public void myNotifyDataSetChanged(List<T> objects) {
		mIdMap.clear();
		for (int i = 0; i < objects.size(); ++i) {
			mIdMap.put(objects.get(i), i);
		}
		super.notifyDataSetChanged();
	}
	
	public void setButtonClickListenter(MainActivityListViewButtonClickListenter listenter)
	{
		buttonClickListenter = listenter;
	}

	@Override
	public long getItemId(int position) {
		// Positions outside the map give -1 instead of reading past the list.
		if (position < 0 || position >= mIdMap.size()) {
			return -1;
		}
		T item = getItem(position);
		return mIdMap.get(item);
	}
	
	@Override
	public long getItemIdForDragAndDrop(int position) {
		if (position < 0 || position >= mIdMap.size()) {
			return -1;
		}

		// important and done tasks cannot be dragged
		Task task = (Task) getItem(position);
		if (task.getImportant() || task.getDone()) {
			return -1;
		}

		T item = getItem(position);
		return mIdMap.get(item);

	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View view = convertView;
		boolean initView = false;
		// initView marks freshly inflated rows, which alone get listeners; content below is
		// reapplied on every call because a recycled view still shows its previous task.
		if (view == null) {
			initView = true;
				view = inflater.inflate(R.layout.list_view_cell_main, parent, false);	
		}

			RelativeLayout frontView = (RelativeLayout) view
					.findViewById(R.id.frontView);
		
			// A recycled row may still be swiped open, so its front view is moved back into place.
			frontView.setTranslationX(0);
			
			TextView frontTextView = (TextView) frontView.findViewById(R.id.textView);
			
			Task task = (Task) getItem(position);
			if (task.getDone() == true) {
				frontView.setTag("done");
			} else {
				frontView.setTag("notdone");
			}
			ImageView handle = (ImageView) frontView.findViewById(R.id.handle);
			ImageView importantIndicator = (ImageView) frontView
					.findViewById(R.id.importantIndicator);

			if (task.getImportant() == true) {
				handle.setVisibility(View.GONE);
				importantIndicator.setVisibility(View.VISIBLE);
				frontTextView.setText("      " + task.getText());

			} else {
				handle.setVisibility(View.VISIBLE);
				importantIndicator.setVisibility(View.GONE);
				frontTextView.setText(task.getText());
			}


			// Matches getItemIdForDragAndDrop: the handle works only for tasks that are neither
			// important nor done.
			handle.setEnabled(!task.getImportant() && !task.getDone());
			final InListButton button1 = (InListButton) view
					.findViewById(R.id.button1);
			final InListButton button2 = (InListButton) view
					.findViewById(R.id.button2);
			final InListButton button3 = (InListButton) view
					.findViewById(R.id.button3);

			final LinearLayout backView = (LinearLayout) view
					.findViewById(R.id.backView);
			
			// the row index is read back from the tag when a button is clicked
			backView.setTag(position);

			// Done rows are grey and struck through, button 1 shows the undo icon and the
			// important button is hidden, so done rows offer only undo and delete.
			if (task.getDone() == true) {
				Bitmap bm = ((BitmapDrawable) getContext().getResources().getDrawable(
						R.drawable.ic_top_important_x)).getBitmap();
				bm = TaskNotificationBuilder.buildCustomColorImage(getContext(), bm, MyThemeActivity.COLOR_GREY);
				importantIndicator.setImageBitmap(bm);
				handle.setVisibility(View.GONE);
				frontTextView.setTextColor(MyThemeActivity.COLOR_GREY);
				frontTextView.setPaintFlags(frontTextView.getPaintFlags()
						| Paint.STRIKE_THRU_TEXT_FLAG);
				backView.setBackgroundColor(MyThemeActivity.COLOR_GREY);
				button1.setImageResource(R.drawable.btn_swipe_check_cross2);
				button2.setVisibility(View.GONE);


			} else {
				
				Bitmap bm = ((BitmapDrawable) getContext().getResources().getDrawable(
						R.drawable.ic_top_important_x)).getBitmap();
				bm = TaskNotificationBuilder.buildCustomColorImage(getContext(), bm, color);
				importantIndicator.setImageBitmap(bm);
				frontTextView.setTextColor(color);
				// The strike flag must be cleared because a recycled view may come from a done
				// row.
				frontTextView.setPaintFlags(frontTextView.getPaintFlags()
						& (~Paint.STRIKE_THRU_TEXT_FLAG));
				backView.setBackgroundColor(color);
				button1.setImageResource(R.drawable.btn_swipe_check);
				button2.setVisibility(View.VISIBLE);
				
				if (task.getImportant() == true) {
					button2.setImageResource(R.drawable.btn_swipe_important_cross2);
				} else {
					button2.setImageResource(R.drawable.btn_swipe_important);
				}

			}
			frontTextView.setTypeface(tf);

		

			if(initView)
			{
				view.setTag(0);
				view.setOnTouchListener(new FrontViewTouchListener(
						getContext(), view, frontView, backView));

				// A button's parent is the back view, so the index comes from the tag set by this
				// view's latest getView, not the position at inflation; numbers 0, 1 and 2 match
				// the switch in MainActivity.
				button1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(buttonClickListenter!=null)
						{
							View backView = (View) v.getParent();
							buttonClickListenter.OnButtonLick((Integer) backView.getTag(), 0);
						}
					}
				});

				button2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(buttonClickListenter!=null)
						{
							View backView = (View) v.getParent();
							buttonClickListenter.OnButtonLick((Integer) backView.getTag(), 1);
						}
					}
				});
				
				button3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(buttonClickListenter!=null)
						{
							View backView = (View) v.getParent();
							buttonClickListenter.OnButtonLick((Integer) backView.getTag(), 2);
						}
					}
				});
				
			
			}
			
	
		return view;
	}




}
