/*
 * A settings screen with two switches that save notification options in the default
 * SharedPreferences and then rebuild the notification. One switch picks clickable or pinned mode
 * under "mode". The other sets the maximum row counts under "clickable_max_row" and "pin_max_row",
 * flagged by "max_row". Every change resets "startIndex" to 0 before the notice is sent, and the
 * get-views methods return the views this screen offers to each theme hook.
 */
package com.pelsavex.handy.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelsavex.handy.R;
import com.pelsavex.handy.notification.TaskNotificationBuilder;
import com.pelsavex.handy.theme.MyThemeActivity;
import com.pelsavex.util.HandyTaskUtil;

import java.util.ArrayList;

public class NotificationsActivity extends MyThemeActivity {


	public static final String KEY_NOTIFICATION_MODE = "mode";

	public static final String KEY_PAGING_INDEX = "startIndex";

	public static final int NOTIFICATION_MODE_CLICKABLE = 0;

	public static final int NOTIFICATION_MODE_PIN = 1;

	TextView titleTv;
	TextView checkListTv;
	TextView showMoreItemsTv;
	ScrollView backgroudSv;

	ToggleButton clickableToggle;
	ToggleButton moreToggle;

	/**
	 * With LESS_DELTA at 2, the larger limits are 9 pinned and 7 clickable rows; the normal limits
	 * take the delta off, giving 7 and 5.
	 */
	public static final int LESS_DELTA = 2;
	public static final int MAX_PIN_ROW = 7 + LESS_DELTA;
	public static final int MAX_CLICKABLE_ROW = 5 + LESS_DELTA;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notifications);

		ImageView backIv = (ImageView) findViewById(R.id.notifications_back_iv);
		HandyTaskUtil.addEnlargeWhenOnTouch(backIv);

		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		titleTv = (TextView) findViewById(R.id.notifications_title_tv);
		checkListTv = (TextView) findViewById(R.id.notifications_check_list_tv);
		showMoreItemsTv = (TextView) findViewById(R.id.notifications_show_more_items_tv);
		backgroudSv = (ScrollView) findViewById(R.id.notifications_background_sv);

		final SharedPreferences preference = PreferenceManager
				.getDefaultSharedPreferences(this);

		clickableToggle = (ToggleButton) findViewById(R.id.notifications_check_list_switch);
		// A missing key reads as 0, clickable mode, so the switch starts checked on first launch;
		// otherwise it keeps the layout's state.
		int mode = preference.getInt(KEY_NOTIFICATION_MODE, 0);
		if (mode == NOTIFICATION_MODE_CLICKABLE) {
			clickableToggle.setChecked(true);
		}

		// The listeners are attached after the first setChecked calls, so restoring the saved
		// state writes nothing and sends no notice.
		clickableToggle
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked means clickable (0), unchecked means pinned (1).
						if (isChecked) {
							preference
									.edit()
									.putInt(KEY_NOTIFICATION_MODE,
											NOTIFICATION_MODE_CLICKABLE)
									.commit();
						} else {
							preference
									.edit()
									.putInt(KEY_NOTIFICATION_MODE,
											NOTIFICATION_MODE_PIN).commit();
						}

						// Paging restarts at the first item after a mode change; commit is
						// synchronous, so every write is saved before the notice is sent.
						preference.edit().putInt(KEY_PAGING_INDEX, 0).commit();
						new TaskNotificationBuilder(
								NotificationsActivity.this).sendNotice(false, false, "", null);

					}
				});

		moreToggle = (ToggleButton) findViewById(R.id.notifications_show_more_items_switch);
		// Defaults to false, meaning the shorter limits.
		boolean showMoreItems = preference.getBoolean("max_row",
				false);
		if (showMoreItems) {
			moreToggle.setChecked(true);
		}

		moreToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					preference.edit()
							.putInt("clickable_max_row",
									MAX_CLICKABLE_ROW).commit();

					preference
							.edit()
							.putInt("pin_max_row", MAX_PIN_ROW)
							.commit();

					preference.edit().putBoolean("max_row", true)
							.commit();
				} else {
					preference
							.edit()
							.putInt("clickable_max_row",
									MAX_CLICKABLE_ROW - LESS_DELTA).commit();

					preference
							.edit()
							.putInt("pin_max_row",
									MAX_PIN_ROW - LESS_DELTA).commit();

					preference.edit().putBoolean("max_row", false)
							.commit();
				}

				// Same reset and resend as the mode switch, done after both limits and the flag
				// are saved.
				preference.edit().putInt(KEY_PAGING_INDEX, 0).commit();

				new TaskNotificationBuilder(
						NotificationsActivity.this).sendNotice(false, false, "", null);
			}
		});
	}

	@Override
	public ArrayList<View> getViewsNeededToSetColor() {
		ArrayList<View> result = new ArrayList<View>();
		result.add(backgroudSv);
		return result;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetCustomFontType() {
		ArrayList<TextView> result = new ArrayList<TextView>();
		result.add(checkListTv);
		result.add(showMoreItemsTv);
		return result;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSerif() {
		// Returns null rather than an empty list for the hooks this screen does not use.
		return null;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSans() {
		ArrayList<TextView> result = new ArrayList<TextView>();
		result.add(titleTv);
		return result;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSansBold() {
		return null;
	}

}
