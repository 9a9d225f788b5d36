/*
 * Lets a list row's front view be dragged right to reveal a back view of buttons, then settle open
 * or closed. Each touch sequence starts at ACTION_DOWN, which records the start point and creates
 * the VelocityTracker. ACTION_MOVE then moves the front view within [0, swipeWidth]. ACTION_UP
 * either passes a tap to a back button or picks open or closed from velocity and distance, then
 * animates there. The open state goes into the parent view's tag (1 or 0), and the back view's
 * children are enabled or disabled to match.
 */
package com.example.testdragdroplistview;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

public class FrontViewTouchListener implements View.OnTouchListener
{
	/**
	 * Tag values checked against the front view's tag; a "done" row gets the narrower 150dp open
	 * width instead of 225dp.
	 */
	public static final String done = "done"; 
	public static final String notDone ="notdone";
	
    /**
     * Gesture phase: -1 idle, 0 pressed, 1 dragging, 2 settling after release; set back to -1 when
     * an animation ends or on cancel.
     */
    int ViewState = -1;
    float tapDownX = -1;
    float tapDownY = -1;
    float frontViewOrginX = -1;
    /**
     * Fling bounds in pixels per second, the unit computeCurrentVelocity(1000) reports.
     */
    int minFlingVelocity =150;
    
    int maxFlingVelocity = 8000;
    
    int viewWidth = 0;
    private int swipeWidth = 0;
    
    private VelocityTracker velocityTracker;
    
    private View frontView;
    private View parentView;
    private ViewGroup backView;
    
    private Context mContext;
    
    public FrontViewTouchListener(Context context, View parentView, View frontView, ViewGroup backView)
    {
        this.parentView = parentView;
        this.frontView = frontView;
        this.backView = backView;
        
        mContext = context;
        // Example: 225dp at densityDpi 320 gives 225 * 2 = 450 px.
        swipeWidth = (int) convertDpToPixel(225, context);
    }

	@Override
	public boolean onTouch(View v, MotionEvent motionEvent)
	{
	    // Multi-touch events are skipped but still consumed, since true is returned below.
	    if (motionEvent.getPointerCount() <= 1)
		{
		// The open width is recomputed on every event, so a row whose tag changes uses the new
		// width from its next event on.
		if(frontView.getTag().equals(done)){
		    swipeWidth = (int) convertDpToPixel(150, mContext);
		}
		else{
			swipeWidth = (int) convertDpToPixel(225, mContext);
			
		}

		    viewWidth = frontView.getWidth();
            // Falls back to the full row width if the dp conversion yields 0.
            if (swipeWidth == 0) swipeWidth = viewWidth;

            switch (MotionEventCompat.getActionMasked(motionEvent))
            {
                case MotionEvent.ACTION_DOWN:
                {
                    // Raw screen coordinates, cut to whole pixels.
                    tapDownX = (int)motionEvent.getRawX();
                    tapDownY = (int)motionEvent.getRawY();
                    frontViewOrginX = frontView.getX();

                    // Only ACTION_DOWN creates the tracker, so the null checks make MOVE and UP
                    // events without a DOWN before them do nothing.
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.addMovement(motionEvent);
                    
                    ViewState = 0;
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    if (velocityTracker != null)
                    {
                    	ViewState = 1;
                    	
                    	velocityTracker.addMovement(motionEvent);
                        velocityTracker.computeCurrentVelocity(1000);

                        // Drag distance from the touch-down point; positive means rightwards.
                        float x = motionEvent.getRawX() - tapDownX;
                        
                        // The view follows only while the new position stays inside [0,
                        // swipeWidth] and the finger has moved at least 50 px; otherwise it keeps
                        // its last position. Example: origin 0, swipeWidth 450, x 60 moves to 60,
                        // but x 500 is rejected.
                        if ((frontViewOrginX + x) <= swipeWidth && (frontViewOrginX + x) >= 0
                                && Math.abs(x) >= 50)
                        {
                            move(frontViewOrginX + x);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                {
                    if (velocityTracker != null)
                    {
                        float x1 = motionEvent.getRawX() - tapDownX;
                        // A tap on a fully opened row is passed to the back button under it
                        if (Math.abs(x1) <= 50 && frontView.getX() == swipeWidth)
                        {
                            View buttonOne = backView.findViewById(R.id.button1);
                            // Compares the raw touch-down X with each button's X inside the back
                            // view, trying buttons 1, 2, 3 in order and button 2 only when
                            // visible. The first hit is clicked and handling ends without settling
                            // the row; if none is hit, the release goes on as a normal swipe.
                            if (tapDownX>= buttonOne.getX() && tapDownX <= buttonOne.getX()+ buttonOne.getWidth())
                            {
                                buttonOne.performClick();
                                break;
                            }
                            
                            buttonOne = backView.findViewById(R.id.button2);
                            if (tapDownX >= buttonOne.getX() && tapDownX <= buttonOne.getX() + buttonOne.getWidth() && 
                            		buttonOne.getVisibility() == View.VISIBLE)
                            {
                                buttonOne.performClick();
                                break;
                            }
                      
                            buttonOne =backView.findViewById(R.id.button3);
                            if (tapDownX >= buttonOne.getX() && tapDownX <= buttonOne.getX() + buttonOne.getWidth())
                            {
                                buttonOne.performClick();
                                break;
                            }
                        }

                        velocityTracker.addMovement(motionEvent);
                        velocityTracker.computeCurrentVelocity(1000);
                        float velocityX = Math.abs(velocityTracker.getXVelocity());
                        float velocityY = Math.abs(velocityTracker.getYVelocity());

                        boolean swipe = false;
                        int duration = 250;
                        // A fling needs a horizontal speed between 150 and 8000 px/s that is
                        // faster than the vertical speed.
                        if (minFlingVelocity <= velocityX && velocityX <= maxFlingVelocity
                                && velocityY < velocityX)
                        {
                            ViewState = 2;

                            // Integer division: with swipeWidth 450, a rightward fling must cover
                            // more than 45 px to open.
                            if (x1 > 0 && Math.abs(x1) > swipeWidth / 10)
                            {
                                swipe = true;
                            }
                            // Example of the else formula: swipeWidth 450, x1 100, velocityX 1000
                            // gives 350 / 1000 * 250 = 87 ms.
                            if(!swipe && frontView.getTranslationX() >= viewWidth*4/5)
                            	duration = 50;
                            else 
                            	duration = (int) (Math.abs((swipeWidth - x1) / velocityX) * 250);

                        }
                        else if (Math.abs(x1) > swipeWidth / 5)
                        {
                            // A slow release opens only if dragged right by more than a fifth of
                            // swipeWidth, e.g. 90 px when it is 450; a longer leftward drag
                            // closes.
                            ViewState = 2;

                            if (x1 > 0)
                            {
                                swipe = true;
                            }

                            // Can be negative, hence Math.abs below. Example: swipeWidth 450, x1
                            // 150 gives (150 - 225) / 450 * 1000 = -166, animated over 166 ms.
                            duration = (int) (((Math.abs(x1) - swipeWidth / 2) / swipeWidth) * 1000);
                        }

                        // A release that matches neither branch closes the row over the default
                        // 250 ms.
                        if (swipe)
                        {
                        	// Parent tag 1 marks the row open and 0 closed; back buttons are
                        	// enabled only while open.
                        	parentView.setTag(1);
                            Animate(frontView, swipeWidth, Math.abs(duration));
                            
                            for(int i = 0;i < backView.getChildCount();++i)
                            	backView.getChildAt(i).setEnabled(true);
                        }
                        else
                        { 
                        	parentView.setTag(0);
                            Animate(frontView, 0, Math.abs(duration));
                            
                            for(int i = 0;i < backView.getChildCount();++i)
                            	backView.getChildAt(i).setEnabled(false);
                        }

                        // The tracker is released and cleared, so the next gesture has to begin
                        // with ACTION_DOWN.
                        velocityTracker.recycle();
                        velocityTracker = null;

                        tapDownX = -1;
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                {
                    // A cancelled gesture snaps closed over 100 ms without updating the parent tag
                    // or the back buttons.
                    Animate(frontView, 0, 100);
                    frontViewOrginX = -1;
                    ViewState = -1;
                    break;
                }
                default:
                    break;
            }
        }
        // Returning true keeps the rest of the gesture's events coming to this listener.
        return true;
    }
	
	public void move(float x)
    {
      // Sets the translation directly, with no animation, so dragging tracks the finger.
      ViewHelper.setTranslationX(frontView, x);        
    }

	/**
     * Animate the view
     * 
     * @param view
     *            The view to animate
     * @param posX
     *            The translation of the view
     * @param animationTime
     *            The duration of the animation
     */
    private void Animate(View view,int posX,int animationTime)
    {
    	// Stops any running animation on the view first, so an earlier settle does not keep
    	// running against the new target.
    	ViewPropertyAnimator.animate(view).cancel();

    	ViewPropertyAnimator.animate(view).translationX(posX).setInterpolator(null).setDuration(animationTime).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
            		// Marks the row idle once it reaches its target.
            		ViewState = -1;
            }
        });
        
    }
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Scales by densityDpi over the 160 dpi baseline.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
}
