/*
 * A FrameLayout that keeps its content area at a width-to-height ratio. When exactly one dimension
 * arrives with EXACTLY mode and the ratio is nonzero, the other dimension is forced to EXACTLY
 * with a size derived from the first. The ratio comes from the layout_ratio attribute or setRatio.
 * A ratio of 0 turns the behavior off. setRatio itself does not request a new layout.
 */
package com.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.common.R;

/**
 * Layout based on {@link android.widget.FrameLayout} with a specified aspect ratio.
 * This class will override {@param layout_width} or {@param layout_height}
 * when it is {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT}
 */
public class RatioFrameLayout extends FrameLayout {

    private static final float EPSILON = 0.001f;

    private float ratio = 0;

    public RatioFrameLayout(Context context) {
        this(context, null);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioFrameLayout);
        // The default of 0 makes the view measure like a plain FrameLayout.
        ratio = typedArray.getFloat(R.styleable.RatioFrameLayout_layout_ratio, 0);
        typedArray.recycle();
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);

        // Padding is removed so the ratio applies to the content area, and it is added back to the
        // size that is built.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        boolean widthExactly = specModeW == MeasureSpec.EXACTLY;
        boolean heightExactly = specModeH == MeasureSpec.EXACTLY;
        boolean ratioNotZero = !equalFloats(ratio, 0);
        // Example: EXACTLY width 300, no padding, ratio 1.5 gives 300 / 1.5 = 200, so the height
        // becomes EXACTLY 200. Adding 0.5 before the int cast rounds to the nearest pixel.
        if (widthExactly && !heightExactly && ratioNotZero) {
            float newHeight = width / ratio;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (newHeight + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (!widthExactly && heightExactly && ratioNotZero) {
            // Example: EXACTLY height 100, ratio 1.5 gives an EXACTLY width of 150.
            float newWidth = height * ratio;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (newWidth + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        // When both or neither dimension is EXACTLY, the specs pass through unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Values within 0.001 count as equal, so a ratio of 0.0005 is treated as zero.
     */
    public static boolean equalFloats(float x, float y) {
        return Math.abs(x - y) < EPSILON;
    }
}
