package com.pelsavex.handy.theme;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A colour wheel: touching or moving on it picks the hue under the finger (its angle around
 * the centre), moves the marker there and tells the listener.
 */
public class ColorPicker extends View {

	public interface onColorChangedListener {
		void onColorChanged(int color);
	}

	// the hues around the wheel, clockwise from the right, as the touch angle reads them
	private static final int[] HUES = { Color.RED, Color.YELLOW, Color.GREEN, Color.CYAN,
			Color.BLUE, Color.MAGENTA, Color.RED };

	private onColorChangedListener listener;
	private int color;
	private final Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ColorPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		wheelPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStyle(Paint.Style.STROKE);
		markerPaint.setStrokeWidth(4);
		markerPaint.setColor(Color.WHITE);
	}

	public void setOnColorChangedListener(onColorChangedListener listener) {
		this.listener = listener;
	}

	// sets the colour without telling the listener
	public void setColor(int color) {
		this.color = color;
		invalidate();
	}

	public int getColor() {
		return color;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// atan2 gives -180 to 180 degrees; since y grows downwards, points below the centre
			// give positive angles.
			double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
					event.getX() - getWidth() / 2f));
			// Negative angles wrap into 0 to 360: -90, straight above, gives hue 270. Saturation
			// and value are 1, so only pure hues come out.
			color = Color.HSVToColor(new float[] { (float) (angle + 360) % 360, 1f, 1f });
			invalidate();
			if (listener != null) {
				listener.onColorChanged(color);
			}
			// The down must be consumed for the moves to arrive; other actions go to the View.
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The stroke is 0.4 radius, half on each side, so the outer edge is 0.96 of the half size:
		// a 200 px square gives radius 80, stroke 32 and an edge at 96.
		float radius = Math.min(cx, cy) * 0.8f;
		wheelPaint.setShader(new SweepGradient(cx, cy, HUES, null));
		wheelPaint.setStrokeWidth(radius * 0.4f);
		canvas.drawCircle(cx, cy, radius, wheelPaint);

		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		// The marker sits on the ring's centre line at the colour's hue, whatever that colour's
		// saturation and value.
		double angle = Math.toRadians(hsv[0]);
		canvas.drawCircle(cx + (float) (radius * Math.cos(angle)),
				cy + (float) (radius * Math.sin(angle)), radius * 0.15f, markerPaint);
	}
}
