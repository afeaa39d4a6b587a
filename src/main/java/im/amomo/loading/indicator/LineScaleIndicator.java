/*
 * Five rounded vertical bars that squash in a repeating wave. Each bar has an infinite animator
 * writing its y scale into scaleYFloats, which draw reads.
 */
package im.amomo.loading.indicator;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class LineScaleIndicator extends BaseIndicatorController {

    public static final float SCALE = 1.0f;

    float[] scaleYFloats = new float[]{SCALE, SCALE, SCALE, SCALE, SCALE};

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // The width is split into 11 slots, with bar centers at 1.5, 3.5, 5.5, 7.5 and 9.5 slot
        // widths; for width 110 the centers are 15, 35, 55, 75 and 95. Each bar is 0.8 of the view
        // height with corner radius 5, and scales only in y about the vertical center.
        float lineWidth = getWidth() / 11;
        float y = getHeight() / 2;

        for (int i = 0; i < 5; i++) {
            canvas.save();
            float translateX = lineWidth * (2 + i * 2) - lineWidth / 2;
            canvas.translate(translateX, y);
            canvas.scale(1, scaleYFloats[i]);
            canvas.drawRoundRect(new RectF(-lineWidth / 2, -getHeight() / 2.5f, lineWidth / 2, getHeight() / 2.5f), 5, 5, paint);
            canvas.restore();
        }
    }

    @Override
    public List<Animator> createAnimation() {

        // Start delays 100 ms apart make the bars shrink to 0.4 in a wave during each 1000 ms
        // cycle.
        long[] delays = {100, 200, 300, 400, 500};

        List<Animator> animators = new ArrayList<>();

        for (int i = 0; i < 5; i++) {

            final int index = i;
            ValueAnimator scaleAnim = ValueAnimator.ofFloat(1, 0.4f, 1);
            scaleAnim.setDuration(1000);
            scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
            scaleAnim.setStartDelay(delays[i]);
            scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                public void onAnimationUpdate(ValueAnimator animation) {
                    scaleYFloats[index] = (Float) animation.getAnimatedValue();
                    postInvalidate();
                }
            });
            scaleAnim.start();
            animators.add(scaleAnim);
        }
        return animators;
    }
}
