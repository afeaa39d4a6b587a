/*
 * Nine-ball 3 by 3 loading indicator in which each ball both shrinks and fades. Each ball has two
 * infinite animators, eighteen in all, writing into scaleFloats and alphas. draw applies both
 * values around each ball's center.
 */
package im.amomo.loading.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class BallGridPulseIndicator extends BaseIndicatorController {

    public static final float SCALE = 1.0f;
    public static final int ALPHA = 255;

    int alphas[] = {ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA};

    float scaleFloats[] = {SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE, SCALE};

    /**
     * Grid geometry: for width 100 the radius is 14 and the centers fall at 18, 50 and 82. The
     * scale is applied after translating, so each ball shrinks about its own center.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        float circleSpacing = 4;
        float radius = (getWidth() - circleSpacing * 4) / 6;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getWidth() / 2 - (radius * 2 + circleSpacing);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.save();
                float translateX = x + radius * 2 * j + circleSpacing * j;
                float translateY = y + radius * 2 * i + circleSpacing * i;
                canvas.translate(translateX, translateY);
                canvas.scale(scaleFloats[i * 3 + j], scaleFloats[i * 3 + j]);

                paint.setAlpha(alphas[i * 3 + j]);

                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public List<Animator> createAnimation() {

        int[] duration = {720, 1020, 1280, 1420, 1450, 1180, 870, 1450, 1060};

        int delays[] = {-60, 250, -170, 480, 310, 30, 460, 780, 450};

        List<Animator> animators = new ArrayList<>();

        for (int i = 0; i < 9; i++) {

            final int index = i;

            // A ball's scale and alpha animators share its duration and start delay, so they start
            // and repeat in step. Scale runs 1 to 0.5 and back.
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1, 0.5f, 1);
            scaleAnimator.setDuration(duration[i]);
            scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnimator.setStartDelay(delays[i]);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleFloats[index] = (float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnimator.start();

            // Alpha has four evenly spaced keyframes: 255, 210, then 255 * 0.48 = 122.4 cast to
            // 122, and back to 255. The faintest point comes two thirds into the cycle, while the
            // smallest scale comes at the half.
            ValueAnimator alphaAnimator = ValueAnimator.ofInt(ALPHA, 210, (int) (ALPHA * 0.48f), ALPHA);
            alphaAnimator.setDuration(duration[i]);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setStartDelay(delays[i]);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    alphas[index] = (int) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            alphaAnimator.start();

            animators.add(scaleAnimator);
            animators.add(alphaAnimator);
        }

        return animators;
    }
}
