/*
 * Three balls in a horizontal row, each shrinking to 0.3 and growing back in a 750 ms loop. They
 * start 120 ms apart, so the pulse moves left to right.
 */
package im.amomo.loading.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class BallPulseIndicator extends BaseIndicatorController {

    public static final float SCALE = 1.0f;

    //scale x ,y
    private float[] scaleFloats = new float[]{SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {

        float circleSpacing = 4;
        // The radius fits the smaller side. For 100 by 40 it is (40 - 8) / 6 ≈ 5.33, and x = 50 -
        // 14.67 = 35.33, so the centers sit at 35.33, 50 and 64.67 with the middle one centered.
        float radius = (Math.min(getWidth(), getHeight()) - circleSpacing * 2) / 6;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getHeight() / 2;

        for (int i = 0; i < 3; i++) {

            canvas.save();
            float translateX = x + radius * 2 * i + circleSpacing * i;
            canvas.translate(translateX, y);
            canvas.scale(scaleFloats[i], scaleFloats[i]);

            canvas.drawCircle(0, 0, radius, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimation() {

        int[] delays = new int[]{120, 240, 360};

        List<Animator> animators = new ArrayList<>();

        for (int i = 0; i < 3; i++) {

            final int index = i;

            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.3f, 1);

            scaleAnim.setDuration(750);

            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);

            scaleAnim.setStartDelay(delays[i]);

            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    // The animated value is a boxed Float, unboxed into the shared array that draw
                    // reads.
                    scaleFloats[index] = (Float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }

}
