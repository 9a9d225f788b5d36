/*
 * An ImageView that returns false from both touch entry points, so it never handles touches itself
 * and they fall through to its parent. Its clicks have to be triggered by calling performClick.
 */
package com.example.testdragdroplistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class InListButton extends ImageView {

	public InListButton(Context context) { 
		super(context); 
	} 
	
	public InListButton(Context context, AttributeSet attrs, int defStyle) { 
	    super(context, attrs, defStyle); 
	} 

	public InListButton(Context context, AttributeSet attrs) { 
	    super(context, attrs); 
	} 
	
	@Override 
	public boolean onTouchEvent(MotionEvent event) {
		return false; 
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return false;
	}
}
