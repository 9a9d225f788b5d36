/*
 * Application subclass whose onCreate runs when the app process starts. It configures Flurry
 * analytics and starts it with an API key read from string resources, then posts a notice through
 * TaskNotificationBuilder. It then loads three Merriweather fonts from assets into public static
 * fields that other code reads directly.
 */
package com.pelsavex.handy.application;

import android.app.Application;
import android.graphics.Typeface;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.Tracker;
import com.pelsavex.handy.R;
import com.pelsavex.handy.notification.TaskNotificationBuilder;

public class MyApplication extends Application {
	public static Tracker mTracker = null;

	public static Typeface typeFaceMerriweatherSansBold = null;
	public static Typeface typeFaceMerriweatherSerif = null;
	public static Typeface typeFaceMerriweatherSans = null;

	@Override
	public void onCreate() {
		super.onCreate();
		
		// Logging, pulse, location and crash-capture options are all set before init is called.
		FlurryAgent.setLogEnabled(true);
		FlurryAgent.setLogEvents(true);
		FlurryAgent.setPulseEnabled(true);
		FlurryAgent.setReportLocation(true);
	    FlurryAgent.setCaptureUncaughtExceptions(true);
		FlurryAgent.init(this, getString(R.string.my_flurry_apiKey));
		

		TaskNotificationBuilder tnb = new TaskNotificationBuilder(this);
		tnb.sendNotice();

		// Because the fields are static, each null check keeps a font already loaded in this
		// process from being created again.
		if (typeFaceMerriweatherSansBold == null) {
			typeFaceMerriweatherSansBold = Typeface.createFromAsset(
					getAssets(), "fonts/merriweathersans_bold.ttf");
		}
		if (typeFaceMerriweatherSerif == null) {
			typeFaceMerriweatherSerif = Typeface.createFromAsset(getAssets(),
					"fonts/merriweather_regular.ttf");
		}
		if (typeFaceMerriweatherSans == null) {
			typeFaceMerriweatherSans = Typeface.createFromAsset(getAssets(),
					"fonts/merriweathersans_regular.ttf");
		}

	}
}
