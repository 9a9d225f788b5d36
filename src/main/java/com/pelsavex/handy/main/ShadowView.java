package com.pelsavex.handy.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * The shadow under the top bar. MainActivity sets its height (0 to 100 px) as the list
 * scrolls; it measures to that height and fills it with a fading shadow.
 */
public class ShadowView extends View {

	private int viewHeight = 0;
	private final Paint paint = new Paint();

	public ShadowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewHeight(int height) {
		viewHeight = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), viewHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setShader(new LinearGradient(0, 0, 0, viewHeight, 0x40000000, 0x00000000,
				Shader.TileMode.CLAMP));
		canvas.drawRect(0, 0, getWidth(), viewHeight, paint);
	}
}
