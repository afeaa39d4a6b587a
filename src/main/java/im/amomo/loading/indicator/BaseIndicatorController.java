package im.amomo.loading.indicator;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

/**
 * An indicator drawn on its target view. createAnimation builds and starts the animators the
 * first time the indicator is started; later starts and stops reuse them.
 */
public abstract class BaseIndicatorController {

    private View mTarget;
    private List<Animator> mAnimators;

    public void setTarget(View target) {
        mTarget = target;
    }

    /**
     * setTarget must come first, or these calls throw on a null target.
     */
    public int getWidth() {
        return mTarget.getWidth();
    }

    public int getHeight() {
        return mTarget.getHeight();
    }

    /**
     * postInvalidate so that animator callbacks can ask for a redraw.
     */
    public void postInvalidate() {
        mTarget.postInvalidate();
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract List<Animator> createAnimation();

    public void startAnimation() {
        // On the first start the animators are only created. createAnimation starts them itself.
        if (mAnimators == null) {
            mAnimators = createAnimation();
            return;
        }
        for (Animator animator : mAnimators) {
            // Running animators are skipped, so a repeated start doesn't restart them.
            if (!animator.isStarted()) {
                animator.start();
            }
        }
    }

    /**
     * Ends each animator, which leaves the indicator drawn at rest.
     */
    public void stopAnimation() {
        if (mAnimators != null) {
            for (Animator animator : mAnimators) {
                animator.end();
            }
        }
    }
}
