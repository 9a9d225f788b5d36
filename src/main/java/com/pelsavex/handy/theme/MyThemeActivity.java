/*
 * Base activity that applies the user's saved font and theme color to the views each subclass
 * lists through the abstract getters. On every onResume it reads the default shared preferences
 * and reapplies the font or color only when the stored value differs from the one cached in this
 * instance. The fixed sans, sans bold and serif typefaces are applied once per instance. Color is
 * applied by view kind: text color for a TextView, a tinted drawable for an ImageView, and
 * background for any other view.
 */
package com.pelsavex.handy.theme;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelsavex.handy.application.MyApplication;
import com.pelsavex.handy.notification.TaskNotificationBuilder;

import java.util.ArrayList;

public abstract class MyThemeActivity extends Activity {
	public static final int COLOR_OFF_WHITE = 0xFFF5F5F5;
	public static final int COLOR_BLUE = 0xFF3265CB;
	public static final int COLOR_TEAL = 0xFF009688;
	public static final int COLOR_GREEN = 0xFF4CAF50;
	public static final int COLOR_ORANGE = 0xFFEE6F0B;
	public static final int COLOR_RED = 0xFFF44336;
	public static final int COLOR_PURPLE = 0xFF9C27B0;
	public static final int COLOR_GREY = 0xFFBCC2C6;
	public static final String PREF_KEY_FONT = "font";
	public static final int FONT_MerriweatherSerif = 886;
	public static final int FONT_MerriweatherSans = 887;
	public static final String PREF_KEY_COLOR = "color";
	public static int[] DEFAULT_COLORS = { COLOR_BLUE, COLOR_TEAL, COLOR_GREEN,
			COLOR_ORANGE, COLOR_RED, COLOR_PURPLE };

	/**
	 * The initial -1 does not match either font constant or any preset color, so the first
	 * onResume applies the stored values.
	 */
	private int currentFont = -1;
	protected int currentColor = -1;

	/**
	 * Set once the fixed typefaces are applied, so later resumes skip them.
	 */
	boolean isSettedFont = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Any stored value other than FONT_MerriweatherSerif selects the sans typeface.
		if (currentFont != prefs.getInt(PREF_KEY_FONT, FONT_MerriweatherSerif)) {
			currentFont = prefs.getInt(PREF_KEY_FONT, FONT_MerriweatherSerif);
			setViewFontType(currentFont == FONT_MerriweatherSerif ? MyApplication.typeFaceMerriweatherSerif : MyApplication.typeFaceMerriweatherSans, getViewsNeededToSetCustomFontType());

		}
		
		if (currentColor != prefs.getInt(PREF_KEY_COLOR, COLOR_BLUE)) {
			currentColor = prefs.getInt(PREF_KEY_COLOR, COLOR_BLUE);
			setViewColor(currentColor);
		}
		
		// This step runs after the custom font step, so on the first resume a view in both a fixed
		// list and the custom list ends up with the fixed typeface.
		if (!isSettedFont) {
			
			setViewFontType(MyApplication.typeFaceMerriweatherSans,getViewsNeededToSetSans() );
			setViewFontType(MyApplication.typeFaceMerriweatherSansBold, getViewsNeededToSetSansBold());
			setViewFontType(MyApplication.typeFaceMerriweatherSerif, getViewsNeededToSetSerif());
			isSettedFont = true;
		}
	}
	
	private void setViewFontType(Typeface tf,ArrayList<TextView> viewList) {
		// A null list means the subclass has no views for this typeface.
		if (viewList != null){
			for (int i = 0; i < viewList.size(); i++){
				TextView tv = viewList.get(i);
				tv.setTypeface(tf);
			}
		}
	}

	private void setViewColor(int color) {
		if (getViewsNeededToSetColor() != null) {
			ArrayList<View> viewList = getViewsNeededToSetColor();
			for (int i = 0; i < viewList.size(); i++) {
				// The TextView test comes first, so a Button, which is a TextView, gets a text
				// color instead of a background.
				if (viewList.get(i) instanceof TextView){
					TextView tv = (TextView) viewList.get(i);
					tv.setTextColor(color);
					continue;
				}
				if (viewList.get(i) instanceof ImageView){
					ImageView iv = (ImageView) viewList.get(i);
					// The tag must hold an Integer drawable resource id. Rebuilding from that
					// resource, not from the current bitmap, keeps repeated tints from stacking.
					int rid = (Integer)iv.getTag();
					Bitmap bm = ((BitmapDrawable) getResources().getDrawable(rid)).getBitmap();
					bm = TaskNotificationBuilder.buildCustomColorImage(this, bm, color);
					iv.setImageBitmap(bm);
					continue;
				}
				
				View v = viewList.get(i);
				// Any other view gets the color as a flat background.
				v.setBackgroundColor(color);
			}

		}

	}

	public abstract ArrayList<View> getViewsNeededToSetColor();

	public abstract ArrayList<TextView> getViewsNeededToSetCustomFontType();

	public abstract ArrayList<TextView> getViewsNeededToSetSans();

	public abstract ArrayList<TextView> getViewsNeededToSetSansBold();

	public abstract ArrayList<TextView> getViewsNeededToSetSerif();
}
