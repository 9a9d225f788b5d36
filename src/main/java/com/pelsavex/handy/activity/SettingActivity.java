/*
 * The settings menu: each row opens another screen or an outside target, and the footer shows the
 * app version. Custom theme and notifications open activities in the app. Rate, visit and privacy
 * policy open pages with ACTION_VIEW, and the love row shares a plain-text message. Flurry gets a
 * session from onStart to onStop and an event on each resume, and the get-views methods return the
 * views for each theme hook.
 */
package com.pelsavex.handy.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.pelsavex.handy.R;
import com.pelsavex.handy.application.MyApplication;
import com.pelsavex.handy.theme.CustomThemeActivity;
import com.pelsavex.handy.theme.MyThemeActivity;
import com.pelsavex.util.HandyTaskUtil;

import java.util.ArrayList;

public class SettingActivity extends MyThemeActivity {

	TextView settingTv;
	TextView customThemeTv;
	TextView notifiationsTv;
	TextView loveHandyTv;
	TextView rateHandyTv;
	TextView visitOurSiteTv;
	TextView privacyPolicyTv;
	ScrollView backgroudSv;
	LinearLayout appInfoLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		settingTv = (TextView) findViewById(R.id.setting_title_tv);

		ImageView backIv = (ImageView) findViewById(R.id.setting_back_iv);
		HandyTaskUtil.addEnlargeWhenOnTouch(backIv);
		backIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		backgroudSv = (ScrollView) findViewById(R.id.settings_background_sv);
		appInfoLayout = (LinearLayout) findViewById(R.id.appInfoLayout);

		customThemeTv = (TextView) findViewById(R.id.settings_custom_theme_tv);
		customThemeTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingActivity.this,
						CustomThemeActivity.class);
				startActivity(i);
			}
		});

		notifiationsTv = (TextView) findViewById(R.id.settings_notification_tv);
		notifiationsTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(SettingActivity.this,
						NotificationsActivity.class);
				startActivity(i);
			}
		});

		rateHandyTv = (TextView) findViewById(R.id.settings_rate_handy_tv);
		rateHandyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The store address comes from a string resource and opens in whatever app handles
				// that URI.
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse(getString(R.string.rate_us_url)));
				startActivity(browserIntent);
			}
		});

		loveHandyTv = (TextView) findViewById(R.id.settings_love_handy_tv);
		loveHandyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent sendIntent = new Intent();
				sendIntent.setAction(Intent.ACTION_SEND);
				// The share text is the share_content format string with the google_play_url
				// resource as its format argument.
				sendIntent.putExtra(Intent.EXTRA_SUBJECT,
						getString(R.string.share_subject));
				sendIntent.putExtra(
						Intent.EXTRA_TEXT,
						String.format(getString(R.string.share_content),
								getString(R.string.google_play_url)));
				// The plain-text type lets any app that accepts text receive the share.
				sendIntent.setType("text/plain");
				startActivity(sendIntent);
			}
		});

		visitOurSiteTv = (TextView) findViewById(R.id.settings_visit_our_site_tv);
		visitOurSiteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				try {
					String uri = "fb://page/"
							+ getString(R.string.facebook_page_id);
					Intent facebookAppIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(uri));
					// Clears the launched page from the task when the task is reset, so coming
					// back to the app does not land on it.
					facebookAppIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
					startActivity(facebookAppIntent);
				} catch (Exception ex) {
					Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
							.parse(getString(R.string.visit_us_url)));
					startActivity(browserIntent);
				}
			}
		});

		TextView versionTv = (TextView) findViewById(R.id.versionTextView);
		// If the package lookup fails, the stack trace is logged and the text keeps its layout
		// value.
		try {
			versionTv.setText("VERSION "
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			
			e.printStackTrace();
		}
		// The version and publisher labels set the application-wide sans typeface directly instead
		// of going through the theme hooks.
		versionTv.setTypeface(MyApplication.typeFaceMerriweatherSans);

		TextView publisherTv = (TextView) findViewById(R.id.publisherTextView);
		publisherTv.setTypeface(MyApplication.typeFaceMerriweatherSans);

		privacyPolicyTv = (TextView) findViewById(R.id.settings_privacy_policy);
		privacyPolicyTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A fixed web address, unlike the other links, which come from string resources.
				Intent ppIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://app.example/pps.html"));
				startActivity(ppIntent);
			}
		});

	}

	@Override
	public ArrayList<View> getViewsNeededToSetColor() {
		// Both the scroll area and the app-info footer are returned for the color hook.
		ArrayList<View> result = new ArrayList<View>();
		result.add(backgroudSv);
		result.add(appInfoLayout);
		return result;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetCustomFontType() {
		ArrayList<TextView> result = new ArrayList<TextView>();
		result.add(customThemeTv);
		result.add(notifiationsTv);
		result.add(loveHandyTv);
		result.add(rateHandyTv);
		result.add(visitOurSiteTv);
		result.add(privacyPolicyTv);
		return result;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSerif() {
		return null;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSans() {
		ArrayList<TextView> result = new ArrayList<TextView>();
		result.add(settingTv);
		return result;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSansBold() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Logged on every resume, so coming back from a sub-screen counts again.
		FlurryAgent.logEvent("Settings page");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The session starts here and ends in onStop, covering each time the screen is visible.
		FlurryAgent.onStartSession(this);
		FlurryAgent.onPageView();
	}

	@Override
	public void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

}
