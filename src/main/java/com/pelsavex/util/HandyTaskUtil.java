/*
 * Static helpers for Android views and device info. One attaches a touch listener that scales a
 * view up on press and back down on release or cancel. The other maps the build's manufacturer
 * string to a small enum.
 */
package com.pelsavex.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

public class HandyTaskUtil {

    /**
     * UNDEFINED covers a null, empty or unreadable manufacturer, and NOT_FOUND covers any other
     * name that does not match.
     */
    public enum Manufacturer {
        UNDEFINED, NOT_FOUND, HUAWEI
    }

    public static void addEnlargeWhenOnTouch(final View v) {
        // With the default scale of 1.2, a 100px-wide view grows to 120px while pressed.
        addEnlargeWhenOnTouch(v, 1.2f);
    }

    public static void addEnlargeWhenOnTouch(final View v, final float scale) {
        // A view holds a single touch listener, so this replaces any touch listener set on v
        // before.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int defaultDuration = 300;
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    AnimatorSet bouncer = new AnimatorSet();
                    // Both axes animate together from 1 to scale over 300 ms.
                    bouncer.play(ObjectAnimator.ofFloat(v, View.SCALE_X, 1f, scale)).with(ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f, scale));
                    bouncer.setDuration(defaultDuration);
                    bouncer.start();
                }
                else if(motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
                    AnimatorSet bouncer = new AnimatorSet();
                    // Release or cancel runs the reverse animation, from scale back to 1.
                    bouncer.play(ObjectAnimator.ofFloat(v, View.SCALE_X, scale, 1f)).with(ObjectAnimator.ofFloat(v, View.SCALE_Y, scale, 1f));
                    bouncer.setDuration(defaultDuration);
                    bouncer.start();
                }
                // Do not consume the event so click handling still works
                return false;
            }
        });
    }

    public static Manufacturer getDeviceManufacturer() {
        try {
            String brand = Build.MANUFACTURER;
            if(brand == null || brand.length() == 0) {
                return Manufacturer.UNDEFINED;
            }
            else {
                // The match is exact and case-sensitive, so "Huawei" yields NOT_FOUND.
                if(brand.equals("HUAWEI")) {
                    return Manufacturer.HUAWEI;
                }
                else {
                    return Manufacturer.NOT_FOUND;
                }
            }
        }
        catch(Exception e) {
            // Any exception while reading the manufacturer falls back to UNDEFINED.
            return Manufacturer.UNDEFINED;
        }
    }

}
