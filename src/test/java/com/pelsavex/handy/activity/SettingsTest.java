/*
 * Tests that drive the settings screens the way a user reaches them from the main screen: the
 * links and version on the settings page, the notification switches and the rows they leave in the
 * notification, the custom theme choices, the colour wheel, and how each screen picks the theme up
 * again on resume. Screens are opened by clicking a view and building the activity from the intent
 * that the click recorded. Theme results are checked both on the screen that set them and on the
 * main list's first row after the main screen is paused and resumed.
 */
package com.pelsavex.handy.activity;

import static com.pelsavex.handy.Driver.app;
import static com.pelsavex.handy.Driver.click;
import static com.pelsavex.handy.Driver.gesture;
import static com.pelsavex.handy.Driver.idle;
import static com.pelsavex.handy.Driver.launch;
import static com.pelsavex.handy.Driver.list;
import static com.pelsavex.handy.Driver.notificationRows;
import static com.pelsavex.handy.Driver.notificationView;
import static com.pelsavex.handy.Driver.seed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelsavex.handy.R;
import com.pelsavex.handy.application.MyApplication;
import com.pelsavex.handy.theme.ColorPickerActivity;
import com.pelsavex.handy.theme.CustomThemeActivity;
import com.pelsavex.handy.theme.MyThemeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * The application's default preferences, the store that the theme screens save "color" and
	 * "font" into; one test writes to it directly and another reads the picked colour back from
	 * it.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app());

	// clicks a view and opens the activity it starts
	static <T extends Activity> ActivityController<T> open(Activity from, int id, Class<T> type) {
		// A click only records the started intent here, so the activity is built from that intent
		// afterwards; setup() takes it through create, start and resume.
		from.findViewById(id).performClick();
		Intent intent = shadowOf(from).getNextStartedActivity();
		// If the click started nothing, intent is null and this line throws, which fails the test
		// before any wrong screen is built.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/**
	 * Unlike open, this leaves the intent unbuilt, for targets such as a web page or the share
	 * sheet that are not this app's activities.
	 */
	static Intent clicked(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	static int background(Activity activity, int id) {
		// The cast holds only for plain colour backgrounds, which is how the theme colour is
		// applied to these views.
		return ((ColorDrawable) activity.findViewById(id).getBackground()).getColor();
	}

	static int image(Activity activity, int id) {
		// The resource id that the image was loaded from, so a "selected" and a "normal" button
		// drawable can be told apart.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	// the custom theme screen, reached from the main screen through the settings
	static Activity openTheme(Activity main) {
		Activity settings = open(main, R.id.main_setting_iv, SettingActivity.class).get();
		return open(settings, R.id.settings_custom_theme_tv, CustomThemeActivity.class).get();
	}

	// the first row's text after the main screen is resumed
	static TextView firstRow(ActivityController<? extends Activity> main) {
		// Pausing and resuming makes the main screen reapply the theme, and idle(0) runs the
		// posted work that rebuilds its rows; a task must be seeded, or child 0 is null.
		main.pause().resume();
		idle(0);
		return (TextView) list(main.get()).getChildAt(0).findViewById(R.id.textView);
	}

	@Test
	public void settingsLinksAndVersion() throws Exception {
		Activity settings = open(launch().get(), R.id.main_setting_iv, SettingActivity.class).get();
		assertEquals("VERSION 1.0", ((TextView) settings.findViewById(R.id.versionTextView)).getText().toString());
		assertEquals(settings.getString(R.string.rate_us_url),
				clicked(settings, R.id.settings_rate_handy_tv).getDataString());
		Intent share = clicked(settings, R.id.settings_love_handy_tv);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(settings.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(settings.getString(R.string.google_play_url)));
		assertEquals("fb://page/" + settings.getString(R.string.facebook_page_id),
				clicked(settings, R.id.settings_visit_our_site_tv).getDataString());
		assertEquals(Intent.ACTION_VIEW, clicked(settings, R.id.settings_privacy_policy).getAction());
		open(settings, R.id.settings_notification_tv, NotificationsActivity.class);
		open(settings, R.id.settings_custom_theme_tv, CustomThemeActivity.class);
		settings.findViewById(R.id.setting_back_iv).performClick();
		assertTrue(settings.isFinishing());
	}

	@Test
	public void notificationSettingsSetModeAndRowsFromTheFirstPage() throws Exception {
		// Ten tasks are seeded so that the notification has more rows than one page shows.
		seed("a", "b", "c", "d", "e", "f", "g", "h", "i", "j");
		Activity settings = open(launch().get(), R.id.main_setting_iv, SettingActivity.class).get();
		Activity notifications = open(settings, R.id.settings_notification_tv, NotificationsActivity.class).get();
		ToggleButton clickable = (ToggleButton) notifications.findViewById(R.id.notifications_check_list_switch);
		ToggleButton more = (ToggleButton) notifications.findViewById(R.id.notifications_show_more_items_switch);
		assertTrue(clickable.isChecked());
		assertFalse(more.isChecked());
		// Showing more items gives 7 rows; turning the clickable list off gives 9, and the next
		// button then leaves 1, the tenth task. Turning more items off gives 7 again, more than
		// the second page holds, so the rows come from the first page again.
		more.performClick();
		assertEquals(7, notificationRows().size());
		clickable.performClick();
		assertEquals(9, notificationRows().size());
		click(notificationView(true).findViewById(R.id.nextButton));
		assertEquals(1, notificationRows().size());
		more.performClick();
		assertEquals(7, notificationRows().size());

		// Reopening the screen shows both switches as last left, off, so each switch saves its
		// state.
		notifications = open(settings, R.id.settings_notification_tv, NotificationsActivity.class).get();
		assertFalse(((ToggleButton) notifications.findViewById(R.id.notifications_check_list_switch)).isChecked());
		assertFalse(((ToggleButton) notifications.findViewById(R.id.notifications_show_more_items_switch)).isChecked());
	}

	@Test
	public void customThemeSetsFontAndColourAndMarksTheChoice() throws Exception {
		seed("a");
		ActivityController<? extends Activity> main = launch();
		Activity theme = openTheme(main.get());
		// Serif and blue are marked at first; after sans and teal are clicked, their buttons take
		// the selected drawable, blue goes back to normal and the screen's background turns teal.
		assertEquals(R.drawable.btn_font_serif_selected, image(theme, R.id.custom_theme_serif_iv));
		assertEquals(R.drawable.btn_color_blue_selected, image(theme, R.id.custom_theme_blue_iv));
		theme.findViewById(R.id.custom_theme_sans_iv).performClick();
		theme.findViewById(R.id.custom_theme_teal_iv).performClick();
		assertEquals(R.drawable.btn_font_sans_selected, image(theme, R.id.custom_theme_sans_iv));
		assertEquals(R.drawable.btn_color_teal_selected, image(theme, R.id.custom_theme_teal_iv));
		assertEquals(R.drawable.btn_color_blue_normal, image(theme, R.id.custom_theme_blue_iv));
		assertEquals(MyThemeActivity.COLOR_TEAL, background(theme, R.id.custom_theme_background_ll));

		// The main list's text takes the chosen colour and sans typeface once the main screen
		// resumes.
		TextView row = firstRow(main);
		assertEquals(MyThemeActivity.COLOR_TEAL, row.getCurrentTextColor());
		assertSame(MyApplication.typeFaceMerriweatherSans, row.getTypeface());
		open(theme, R.id.custom_theme_color_picker_iv, ColorPickerActivity.class);
	}

	@Test
	public void colourPickerTakesTheTouchedHueAndSavesIt() throws Exception {
		seed("a");
		ActivityController<? extends Activity> main = launch();
		Activity theme = openTheme(main.get());
		ActivityController<ColorPickerActivity> picker = open(theme, R.id.custom_theme_color_picker_iv,
				ColorPickerActivity.class);
		View wheel = picker.get().findViewById(R.id.picker);
		TextView sample = (TextView) picker.get().findViewById(R.id.color_picker_explain_tv1);
		// The same middle serves as both coordinates, so the touches land 80 px to the right of
		// (middle, middle) and 80 px below it. The wheel sets its colour on the down event, so a
		// tap in one place is enough.
		float middle = wheel.getWidth() / 2f;
		gesture(wheel, middle + 80, middle, middle + 80, middle);
		int right = sample.getCurrentTextColor();
		// Straight right of the centre is angle 0, so hue 0 at full saturation and value: pure
		// red.
		assertEquals(0xFFFF0000, right);
		// Straight below is atan2(80, 0) = 90 degrees, hue 90, which is not red.
		gesture(wheel, middle, middle + 80, middle, middle + 80);
		int below = sample.getCurrentTextColor();
		assertNotEquals(right, below);
		// The picked colour is saved on pause, under the same "color" key that the main screen
		// reads.
		picker.pause();
		assertEquals(below, prefs.getInt("color", 0));

		TextView row = firstRow(main);
		assertEquals(below, row.getCurrentTextColor());
	}

	@Test
	public void everyScreenTakesTheThemeOnResume() throws Exception {
		ActivityController<? extends Activity> main = launch();
		ActivityController<SettingActivity> settings = open(main.get(), R.id.main_setting_iv,
				SettingActivity.class);
		// The defaults are blue and serif until the preferences change.
		assertEquals(MyThemeActivity.COLOR_BLUE, background(settings.get(), R.id.settings_background_sv));
		assertSame(MyApplication.typeFaceMerriweatherSerif,
				((TextView) settings.get().findViewById(R.id.settings_rate_handy_tv)).getTypeface());
		settings.pause();
		// The new theme is written while the screen is paused; commit() writes it at once, so the
		// values are there before resume.
		prefs.edit().putInt("color", MyThemeActivity.COLOR_RED)
				.putInt("font", MyThemeActivity.FONT_MerriweatherSans).commit();
		settings.resume();
		// After resume, the red is checked on another view of the same screen, and the font on the
		// same link.
		assertEquals(MyThemeActivity.COLOR_RED, background(settings.get(), R.id.appInfoLayout));
		assertSame(MyApplication.typeFaceMerriweatherSans,
				((TextView) settings.get().findViewById(R.id.settings_rate_handy_tv)).getTypeface());
		// The main screen's no-task text takes the new colour too; nothing is seeded here, so that
		// text is the view that shows the colour.
		main.pause().resume();
		assertEquals(MyThemeActivity.COLOR_RED,
				((TextView) main.get().findViewById(R.id.main_dummy_tv_content)).getCurrentTextColor());
	}
}
