/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android.FlurryAgent), which no package
 * registry serves with these members. It has only the members Handy calls and reports nothing:
 * sessions, page views and events are dropped.
 */
package com.flurry.android;

import android.content.Context;

public final class FlurryAgent {

	private FlurryAgent() {
	}

	public static void setLogEnabled(boolean enabled) {
	}

	public static void setLogEvents(boolean enabled) {
	}

	public static void setPulseEnabled(boolean enabled) {
	}

	public static void setReportLocation(boolean enabled) {
	}

	/**
	 * This has no effect here. In the real agent, enabling it catches uncaught exceptions for
	 * reports, but here crashes still reach the default handler.
	 */
	public static void setCaptureUncaughtExceptions(boolean enabled) {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onPageView() {
	}

	public static void logEvent(String eventId) {
	}
}
