/*
 * Screen where the user picks a font (serif or sans) and a theme color (one of six presets or a
 * custom one), saving each choice to the default SharedPreferences. Click handlers write the
 * preference and swap the buttons between selected and normal images. onResume rebuilds the color
 * selection from the stored value, so it also reflects a color chosen in ColorPickerActivity. The
 * getViewsNeeded overrides give the base theme activity the views it should color or set fonts on.
 */
package com.pelsavex.handy.theme;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.pelsavex.handy.R;
import com.pelsavex.handy.notification.TaskNotificationBuilder;
import com.pelsavex.util.HandyTaskUtil;

import java.util.ArrayList;

public class CustomThemeActivity extends MyThemeActivity {

	LinearLayout customThemeBackgroundLl;
	TextView customThemeTv;
	TextView fontTv;
	TextView themeColorTv;
	ImageView serifIv;
	ImageView sansIv;
	/**
	 * Holds the seven color buttons in order: blue, teal, green, orange, red, purple, then the
	 * picker at index 6. Each button's position is also stored as its tag.
	 */
	ArrayList<ImageView> colorsList;
	ImageView colorPickerIv;
	
	ImageView colorBlueIv;
	ImageView colorTealIv;
	ImageView colorGreenIv;
	ImageView colorOrangeIv;
	ImageView colorRedIv;
	ImageView colorPurpleIv;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_theme);
		customThemeBackgroundLl = (LinearLayout)findViewById(R.id.custom_theme_background_ll);
		customThemeTv = (TextView)findViewById(R.id.custom_theme_title_tv);
		fontTv = (TextView)findViewById(R.id.custom_theme_font_title_tv);
		themeColorTv = (TextView)findViewById(R.id.custom_theme_theme_color_title_tv);
		final ImageView backButton = (ImageView)findViewById(R.id.custom_theme_back_iv);
		HandyTaskUtil.addEnlargeWhenOnTouch(backButton);
		backButton.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				finish();
			}
		});
		serifIv = (ImageView)findViewById(R.id.custom_theme_serif_iv);
		serifIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CustomThemeActivity.this);
				prefs.edit().putInt(PREF_KEY_FONT, FONT_MerriweatherSerif).commit();
				setFontSelected(serifIv);
			}
		});
		
		sansIv = (ImageView)findViewById(R.id.custom_theme_sans_iv);
		sansIv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(CustomThemeActivity.this);
				prefs.edit().putInt(PREF_KEY_FONT, FONT_MerriweatherSans).commit();
				setFontSelected(sansIv);
			}
		});
		// With no stored font, serif is treated as the choice and shown selected.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		if (prefs.getInt(PREF_KEY_FONT, FONT_MerriweatherSerif) == FONT_MerriweatherSerif)
			setFontSelected(serifIv);
		else
			setFontSelected(sansIv);
		
		colorsList = new ArrayList<ImageView>();
		colorsList.add((ImageView)findViewById(R.id.custom_theme_blue_iv));
		colorsList.add((ImageView)findViewById(R.id.custom_theme_teal_iv));
		colorsList.add((ImageView)findViewById(R.id.custom_theme_green_iv));
		colorsList.add((ImageView)findViewById(R.id.custom_theme_orange_iv));
		colorsList.add((ImageView)findViewById(R.id.custom_theme_red_iv));
		colorsList.add((ImageView)findViewById(R.id.custom_theme_purple_iv));
		colorsList.add((ImageView)findViewById(R.id.custom_theme_color_picker_iv));
		for (int i = 0; i < colorsList.size(); i ++){
			ImageView iv = colorsList.get(i);
			// The tag carries the button's index into the shared listener below, so one listener
			// serves all seven buttons.
			iv.setTag(i);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The picker (tag 6) does not change the highlight here. It opens
					// ColorPickerActivity instead, and onResume sets the highlight after
					// returning.
					if ((Integer)v.getTag() != 6)
						setImagePickerSelected((Integer)v.getTag());
					onColorButtonClicked((Integer)v.getTag());
					
				}
			});
		}
	}
	
	/**
	 * Shows the button at index as selected and every other button as normal. For example, index 2
	 * gives green its selected image and the other six their normal images. An index outside 0–6
	 * leaves every button normal.
	 */
	private void setImagePickerSelected(int index){
		for (int i = 0; i < colorsList.size(); i++){
			ImageView iv = colorsList.get(i);
			switch (i){
			case 0:
				iv.setImageResource(index == 0 ? R.drawable.btn_color_blue_selected : R.drawable.btn_color_blue_normal);
				break;
			case 1:
				iv.setImageResource(index == 1 ? R.drawable.btn_color_teal_selected : R.drawable.btn_color_teal_normal);
				break;
			case 2:
				iv.setImageResource(index == 2 ? R.drawable.btn_color_green_selected : R.drawable.btn_color_green_normal);
				break;
			case 3:
				iv.setImageResource(index == 3 ? R.drawable.btn_color_orange_selected : R.drawable.btn_color_orange_normal);
				break;
			case 4:
				iv.setImageResource(index == 4 ? R.drawable.btn_color_red_selected : R.drawable.btn_color_red_normal);
				break;
			case 5:
				iv.setImageResource(index == 5 ? R.drawable.btn_color_purple_selected : R.drawable.btn_color_purple_normal);
				break;
			case 6:
				iv.setImageResource(index == 6 ? R.drawable.btn_color_custom_selected : R.drawable.btn_color_custom_normal);
				break;
				
			}
		}
	}
	
	private void onColorButtonClicked(int index){
		// Indexes 0–5 are presets. The color is applied to the background at once and saved.
		// commit() writes synchronously, so the value is stored before the notice is sent.
		if (index <= 5){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
			customThemeBackgroundLl.setBackgroundColor(DEFAULT_COLORS[index]);
			prefs.edit().putInt(PREF_KEY_COLOR, DEFAULT_COLORS[index]).commit();
			TaskNotificationBuilder builder = new TaskNotificationBuilder(this);
			builder.sendNotice();
		}
		else{
			// Resets the inherited currentColor before the picker opens.
			currentColor = -1;
			startActivity(new Intent(CustomThemeActivity.this, ColorPickerActivity.class));
		}
	}
	
	/**
	 * Compares v with the two font buttons. Any other view changes nothing.
	 */
	private void setFontSelected(ImageView v) {

		if (v.equals(sansIv)) {
			sansIv.setImageResource(R.drawable.btn_font_sans_selected);
			serifIv.setImageResource(R.drawable.btn_font_serif_normal);
		}
		if (v.equals(serifIv)) {
			serifIv.setImageResource(R.drawable.btn_font_serif_selected);
			sansIv.setImageResource(R.drawable.btn_font_sans_normal);
		}		
	}
	
	protected void onResume(){
		super.onResume();
		Boolean isColorCustom =true; 
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The i != 6 test comes first, so DEFAULT_COLORS is never read at index 6. A stored color
		// matching no preset leaves isColorCustom true, and the picker is highlighted. If no color
		// is stored, COLOR_BLUE is used for the comparison.
		for (int i = 0 ; i < colorsList.size(); i++){
			if (i != 6 && DEFAULT_COLORS[i] == prefs.getInt(PREF_KEY_COLOR, COLOR_BLUE)){
					isColorCustom = false;
					setImagePickerSelected(i);
			}
		}
		if (isColorCustom){
			setImagePickerSelected(6);
		}
		/* Flurry Integration*/
		FlurryAgent.logEvent("Custom theme page");
	}
	
	/**
	 * Only the background layout is returned for the theme color.
	 */
	@Override
	public ArrayList<View> getViewsNeededToSetColor() {
		ArrayList<View> list = new ArrayList<View>();
		list.add(customThemeBackgroundLl);
		return list;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetCustomFontType() {
		// Returns null, so no views are given for the custom font.
		return null;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSans() {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add(customThemeTv);
		return list;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSansBold() {
		ArrayList<TextView> list = new ArrayList<TextView>();
		list.add(fontTv);
		list.add(themeColorTv);
		return list;
	}

	@Override
	public ArrayList<TextView> getViewsNeededToSetSerif() {
		// Returns null, so no views are given for serif.
		return null;
	}

	@Override
	protected void onStart() {
		super.onStart();
		 // The Flurry session opened here is closed in onStop.
		 FlurryAgent.onStartSession(this);
	    FlurryAgent.onPageView();
	}
	 public void onStop()
	    {
	        super.onStop();
	        FlurryAgent.onEndSession(this);
	    }

}
