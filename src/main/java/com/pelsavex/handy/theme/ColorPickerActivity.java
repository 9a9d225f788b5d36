/*
 * Lets the user pick a theme color with a ColorPicker and previews it live on an explanatory text
 * and two tinted icons. The last choice is read from the default shared preferences at creation.
 * On pause it is written back under both the theme color key and a picker-specific key, and then a
 * task notice is sent. Each tint is built by buildCustomColorImage from the untinted bitmaps
 * captured from the layout, so repeated changes don't stack.
 */
package com.pelsavex.handy.theme;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.pelsavex.handy.R;
import com.pelsavex.handy.notification.TaskNotificationBuilder;
import com.pelsavex.util.HandyTaskUtil;

import java.util.ArrayList;

public class ColorPickerActivity extends MyThemeActivity  {

	ColorPicker picker;
	/**
	 * Color shown when the page opens and the starting point for the live preview.
	 */
	int oldColor = 0;
	ImageView cancelIv;
	Button button;
	ImageView checkBoxIv;
	ImageView importantIv;
	Bitmap checkBoxOriginalBitmap;
	TextView explainTv;
	TextView titleTv;
	Bitmap ImportantOriginalBitmap;
	public static final String COLOR_PICKER_PREVIOUS_PREF_KEY_COLOR = "COLOR_PICKER_PREF_KEY_COLOR";
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_color_picker);
		
		picker = (ColorPicker) findViewById(R.id.picker);
		// Falls back to COLOR_BLUE when no color has been picked yet.
		oldColor = PreferenceManager.getDefaultSharedPreferences(this).getInt(COLOR_PICKER_PREVIOUS_PREF_KEY_COLOR, COLOR_BLUE);
		picker.setOnColorChangedListener(new ColorPicker.onColorChangedListener() {
			
			// Re-tints both icons from their captured originals on every change, so tints never
			// build on an earlier tint.
			public void onColorChanged(int color) {
			explainTv.setTextColor(color);
				Bitmap bm = buildCustomColorImage(ColorPickerActivity.this, checkBoxOriginalBitmap,color);
				checkBoxIv.setImageBitmap(bm);
				bm = buildCustomColorImage(ColorPickerActivity.this, ImportantOriginalBitmap,color);
				importantIv.setImageBitmap(bm);
			}
		});

		picker.setColor(oldColor);
		
		cancelIv = (ImageView)findViewById(R.id.color_picker_back_iv);
		HandyTaskUtil.addEnlargeWhenOnTouch(cancelIv);
		cancelIv.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		titleTv = (TextView)findViewById(R.id.color_picker_title_tv);
		explainTv = (TextView)findViewById(R.id.color_picker_explain_tv1);
		checkBoxIv = (ImageView)findViewById(R.id.checkBoxIv);
		importantIv = (ImageView)findViewById(R.id.importantIv);
		// Captured once, before any tinted bitmap replaces the drawable, so every later tint
		// starts from the plain image.
		checkBoxOriginalBitmap =((BitmapDrawable) checkBoxIv.getDrawable()).getBitmap();
		ImportantOriginalBitmap = ((BitmapDrawable) importantIv.getDrawable()).getBitmap();
		Bitmap bm = buildCustomColorImage(this, checkBoxOriginalBitmap,oldColor);
		explainTv.setTextColor(oldColor);
		checkBoxIv.setImageBitmap(bm);
		 bm = buildCustomColorImage(this, ImportantOriginalBitmap,oldColor);
		importantIv.setImageBitmap(bm);
	}


	protected void onPause()
	{
		super.onPause();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The "color" key is the same string as PREF_KEY_COLOR, so other theme activities pick up
		// the new color in their next onResume.
		prefs.edit().putInt("color", picker.getColor()).commit();
		// Each edit is committed separately and synchronously.
		prefs.edit().putInt(COLOR_PICKER_PREVIOUS_PREF_KEY_COLOR, picker.getColor()).commit();
		TaskNotificationBuilder builder = new TaskNotificationBuilder(this);
		builder.sendNotice();
	}


	@Override
	public ArrayList<View> getViewsNeededToSetColor() {
		// Returning null makes the base class skip recoloring on this page.
		return null;
	}


	@Override
	public ArrayList<TextView> getViewsNeededToSetCustomFontType() {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add(explainTv);
		return list;
	}


	@Override
	public ArrayList<TextView> getViewsNeededToSetSans() {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add(titleTv);
		return list;
	}


	@Override
	public ArrayList<TextView> getViewsNeededToSetSansBold() {
		return null;
	}


	@Override
	public ArrayList<TextView> getViewsNeededToSetSerif() {
		return null;
	}
	
	/**
	 * Returns a new bitmap tinted by color: LightingColorFilter multiplies each pixel's red, green
	 * and blue by the color's channels over 255 and then adds 1 to blue, so a white pixel with
	 * COLOR_BLUE 0xFF3265CB becomes (50, 101, 204).
	 */
	public static Bitmap buildCustomColorImage(Context context,
			Bitmap originalBitmap, int color)
	{
		// Working on a copy leaves the caller's original bitmap unchanged, so it can be tinted
		// again later.
		Bitmap copiedBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
		Paint paint = new Paint();
		int alpha = Color.alpha(color);
		ColorFilter filter = new LightingColorFilter(color, 1);
		paint.setColorFilter(filter);
		// The paint takes the color's alpha, so the fully opaque preset colors leave the icon's
		// opacity as it is.
		paint.setAlpha(alpha);

		Bitmap resultBitmap = Bitmap.createBitmap(copiedBitmap, 0, 0,

				copiedBitmap.getWidth(), copiedBitmap.getHeight());
		Canvas canvas = new Canvas(resultBitmap);
		canvas.drawBitmap(resultBitmap, 0, 0, paint);
		return resultBitmap;
	}
	
	
	/** Flurry Integration*/
	protected void onResume() {
		super.onResume();
		// Logged on every resume, not once per creation.
		FlurryAgent.logEvent("Custom color page");
	}
	
	
	/** Flurry integration*/
	protected void onStart() {
		super.onStart();
		 // The session opened here is closed in onStop, so each visible period counts as one
		 // session.
		 FlurryAgent.onStartSession(this);
	    FlurryAgent.onPageView();
	}
	 public void onStop()
	    {
	        super.onStop();
	        FlurryAgent.onEndSession(this);
	    }
}
