package com.pelsavex.handy;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts Handy as a device does (the manifest's application, then the launch intent's activity)
 * and prints its main screen and its ongoing notification:
 * mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		Activity main = Driver.launch().get();
		System.out.println(main.getApplication().getClass().getSimpleName() + " started "
				+ main.getClass().getSimpleName());
		System.out.println("Main screen:");
		for (String row : Driver.screen(main)) {
			System.out.println("  " + row);
		}
		TextView quote = (TextView) main.findViewById(R.id.main_dummy_tv_content);
		// isShown also needs every ancestor visible, so the quote is printed only when it is
		// really on screen.
		if (quote.isShown()) {
			System.out.println("  (no task) " + quote.getText());
		}
		// The collapsed view is always read; the expanded rows come out empty when there is no
		// expanded view.
		System.out.println("Notification: "
				+ ((TextView) Driver.notificationView(false).findViewById(R.id.totalItemsTextView)).getText());
		for (String row : Driver.notificationRows()) {
			System.out.println("  " + row);
		}
	}
}
