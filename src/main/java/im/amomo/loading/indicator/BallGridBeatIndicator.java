/*
 * Loading indicator of nine balls in a 3 by 3 grid whose opacity pulses. Each ball has its own
 * infinitely repeating animator that writes into alphas, and draw reads that array on every
 * redraw. The animators are started inside createAnimation and returned in a list.
 */
package im.amomo.loading.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class BallGridBeatIndicator extends BaseIndicatorController {

    public static final int ALPHA = 255;

    /**
     * One alpha per ball in row-major order, at index row * 3 + column, matching draw.
     */
    int alphas[] = {ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA, ALPHA};

    @Override
    public void draw(Canvas canvas, Paint paint) {

        float circleSpacing = 4;
        // The radius leaves room for four 4 px spacings. For width 100 the radius is (100 - 16) /
        // 6 = 14 and x = 50 - 32 = 18, giving centers at 18, 50 and 82. The vertical start also
        // uses the width, so the grid is centered only in a square view.
        float radius = (getWidth() - circleSpacing * 4) / 6;
        float x = getWidth() / 2 - (radius * 2 + circleSpacing);
        float y = getWidth() / 2 - (radius * 2 + circleSpacing);

        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                canvas.save();
                float translateX = x + radius * 2 * j + circleSpacing * j;
                float translateY = y + radius * 2 * i + circleSpacing * i;
                canvas.translate(translateX, translateY);

                paint.setAlpha(alphas[i * 3 + j]);

                canvas.drawCircle(0, 0, radius, paint);
                canvas.restore();
            }
        }
    }

    @Override
    public List<Animator> createAnimation() {

        // Each ball has its own duration and delay so the nine balls pulse out of step. The alpha
        // goes 255 to 168 to 255 and repeats forever.
        int[] duration = {960, 930, 1190, 1130, 1340, 940, 1200, 820, 1190};
        int delays[] = {360, 400, 680, 410, 710, -150, -120, 10, 320};
        List<Animator> animators = new ArrayList<>();

        for (int i = 0; i < 9; i++) {

            final int index = i;

            ValueAnimator alphaAnimator = ValueAnimator.ofInt(ALPHA, (int) (ALPHA * 0.66f), ALPHA);
            alphaAnimator.setDuration(duration[index]);
            alphaAnimator.setRepeatCount(ValueAnimator.INFINITE);
            alphaAnimator.setStartDelay(delays[index]);
            alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    // postInvalidate requests a redraw and may be called off the UI thread.
                    alphas[index] = (int) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            alphaAnimator.start();

            animators.add(alphaAnimator);
        }
        return animators;
    }
}
