/*
 * Custom view that picks one of four indicator controllers from its indicator XML attribute and
 * lets that controller draw with a shared gray fill paint. Without tighter constraints it measures
 * itself as a square of 30dp. The controller is bound to this view as its target, which lets it
 * read the size and request redraws. Animation follows whether the view is shown: attaching, or
 * any change of visibility, starts the animation when isShown is true and stops it otherwise.
 * Detaching always stops it.
 */
package im.amomo.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obtetix.lib.R;

import im.amomo.loading.indicator.BallGridBeatIndicator;
import im.amomo.loading.indicator.BallGridPulseIndicator;
import im.amomo.loading.indicator.BallPulseIndicator;
import im.amomo.loading.indicator.BaseIndicatorController;
import im.amomo.loading.indicator.LineScaleIndicator;

/**
 * Draws the indicator that its indicator attribute names, animating it while the view is shown.
 */
public class LoadingIndicatorView extends View {

    /**
     * Values of the indicator attribute. createIndicator maps any unknown value to the ball pulse.
     */
    private static final int BALL_PULSE = 0;
    private static final int BALL_GRID_PULSE = 1;
    private static final int BALL_GRID_BEAT = 2;
    private static final int LINE_SCALE = 3;

    private static final int DEFAULT_SIZE_DP = 30;

    /**
     * Set to a gray fill once in the constructor and passed to the controller on every draw.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BaseIndicatorController mIndicatorController;

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the indicator attribute is read. The TypedArray is recycled right after, as the
        // platform requires.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.LoadingIndicatorView);
        int indicator = a.getInt(R.styleable.LoadingIndicatorView_indicator, BALL_PULSE);
        a.recycle();
        mPaint.setColor(Color.GRAY);
        mPaint.setStyle(Paint.Style.FILL);
        mIndicatorController = createIndicator(indicator);
        // The target must be set before any draw or attach, because the controller reads its size
        // and requests redraws through this view.
        mIndicatorController.setTarget(this);
    }

    /**
     * Example: a value of 2 gives BallGridBeatIndicator, while 7 falls through to
     * BallPulseIndicator.
     */
    private static BaseIndicatorController createIndicator(int indicator) {
        switch (indicator) {
            case BALL_GRID_PULSE:
                return new BallGridPulseIndicator();
            case BALL_GRID_BEAT:
                return new BallGridBeatIndicator();
            case LINE_SCALE:
                return new LineScaleIndicator();
            case BALL_PULSE:
            default:
                return new BallPulseIndicator();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At hdpi, density 1.5 turns 30dp into 45px. resolveSize keeps that value when the spec is
        // UNSPECIFIED, lowers it to the limit under AT_MOST (AT_MOST 40 gives 40), and takes the
        // spec size under EXACTLY.
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mIndicatorController.draw(canvas, mPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isShown is false when this view or any ancestor is not VISIBLE, and also when the view
        // is not attached, so the same check covers both cases.
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops whatever the visibility is, so no animator keeps running once the view has left
        // the window.
        mIndicatorController.stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The View constructor can report a visibility from the layout before the controller
        // exists.
        if (mIndicatorController != null) {
            updateAnimation();
        }
    }

    /**
     * Called both on attach and on visibility changes. startAnimation builds the animators the
     * first time and afterwards only restarts them.
     */
    private void updateAnimation() {
        if (isShown()) {
            mIndicatorController.startAnimation();
        } else {
            mIndicatorController.stopAnimation();
        }
    }
}
