package com.obtetix.lib.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

import com.obtetix.lib.views.BraetheInterpolator;

public class AnimUtils {

    /**
     * Each swell grows the view from 1x to 1.08x (8% larger) over 2000 ms.
     */
    private static final long FLOATING_DURATION = 2000;
    private static final float FLOATING_SCALE = 1.08f;

    /**
     * Makes the view swell and settle in a breathing rhythm while it is attached to a window,
     * forever when repeat is set, else once each time it is attached.
     */
    public static void registerFloatingViewAnimator(View view, boolean repeat) {
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, FLOATING_SCALE),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, FLOATING_SCALE));
        animator.setDuration(FLOATING_DURATION);
        animator.setInterpolator(new BraetheInterpolator());
        // A count of 0 plays once. Each later attach starts it again from the beginning.
        animator.setRepeatCount(repeat ? ValueAnimator.INFINITE : 0);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                animator.start();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                // Cancel leaves the scale wherever it had reached.
                animator.cancel();
            }
        });
        // The listener only hears future attaches, so a view already in a window starts now.
        if (view.getWindowToken() != null) {
            animator.start();
        }
    }
}
