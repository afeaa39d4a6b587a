/*
 * Builds two animations. One is an endless diagonal translation returned unstarted, so the caller
 * must start it and cancel it. The other is a delayed view animation that changes the top margin
 * of a tips view inside a LinearLayout on every frame.
 */
package com.bralerix.plugin.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import com.bralerix.plugin.R;

public class AnimationUtils {

    /**
     * Length of the tips margin animation in milliseconds.
     */
    private static final long DURATION = 300;
    /**
     * Delay in milliseconds before the tips animation starts, which keeps the tips visible for two
     * seconds.
     */
    private static final long DISMISS_OFFSET = 2000;

    @NonNull
    public static ValueAnimator getFingerTranslationAnimation(@NonNull View targetView, int Xvalue, int duration) {
        PropertyValuesHolder translationX =
                PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0, -Xvalue);
        PropertyValuesHolder translationY =
                PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0, -Xvalue);
        // Move diagonally up-left, repeating forever
        ObjectAnimator anim =
                ObjectAnimator.ofPropertyValuesHolder(targetView, translationX, translationY);
        anim.setDuration(duration);
        anim.setRepeatCount(ValueAnimator.INFINITE);
        anim.setRepeatMode(ValueAnimator.RESTART);
        return anim;
    }

    public static void appliedTipsAnimation(View tips) {
        // Clears any earlier animation on the view so that a second call does not stack on a
        // running one.
        tips.clearAnimation();
        tips.startAnimation(getAnimation(tips, false, DISMISS_OFFSET));
    }

    @NonNull
    private static Animation getAnimation(final View tips, final boolean isShow, long offset) {
        final Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                super.applyTransformation(interpolatedTime, t);

                // The cast requires the view's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tips.getLayoutParams();
                // 0: shown
                float t1 = isShow ? 1.0f - interpolatedTime : interpolatedTime;
                // With isShow false, the margin grows from 0 to the dimension in pixels. For
                // example, a dimension of 48 px at interpolatedTime 0.5 gives a topMargin of 24.
                params.topMargin = (int) (t1 * tips.getContext().getResources()
                        .getDimension(R.dimen.theme_enabled_tips_view_origin_pos));
                tips.setLayoutParams(params);
            }
        };
        animation.setStartOffset(offset);
        animation.setDuration(DURATION);
        animation.setInterpolator(new FastOutLinearInInterpolator());
        return animation;
    }

}
