/*
 * Stand-in for the BugSense crash-report SDK (com.bugsense.trace.BugSenseHandler), which no
 * package registry serves. It has only the members Handy calls and sends no report.
 */
package com.bugsense.trace;

import android.content.Context;

public final class BugSenseHandler {

	private BugSenseHandler() {
	}

	/**
	 * The key is ignored and no crash handler is installed, unlike the real SDK.
	 */
	public static void initAndStartSession(Context context, String apiKey) {
	}

	public static void startSession(Context context) {
	}

	public static void closeSession(Context context) {
	}
}
