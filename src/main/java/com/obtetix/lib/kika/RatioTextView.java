/*
 * When ratio is non-zero and the parent fixes exactly one dimension, the view derives the other
 * dimension from ratio (width divided by height) and measures with both fixed. The ratio comes
 * from the view_ratio attribute or from setRatio, and 0 turns the behaviour off.
 */
package com.obtetix.lib.kika;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

import com.obtetix.lib.R;
import com.common.widgets.RatioFrameLayout;

/**
 * @Brief A textView which could lock the ratio of width / height
 *
 */

public class RatioTextView extends AppCompatTextView {

    private float ratio = 0;

    public RatioTextView(Context context) {
        this(context, null);
    }

    public RatioTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioTextView);
        // The default of 0 leaves ratio locking off until a value is set.
        ratio = a.getFloat(R.styleable.RatioTextView_view_ratio, 0);
        a.recycle();
    }

    /**
     * This does not request a new layout, so the value takes effect on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        final int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        int w = View.MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int h = View.MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        if ((widthMode == View.MeasureSpec.EXACTLY && (heightMode != View.MeasureSpec.EXACTLY)) //we can get height according to width
                && (!RatioFrameLayout.equalFloats(ratio, 0))) {
            // The ratio applies to the content box. An exact width of 300 with 10 px left and
            // right padding gives w = 280. With ratio 2 and 10 px top and bottom padding, h =
            // (int)(280 / 2 + 0.5) + 20 = 160, where the + 0.5 rounds before truncation.
            h = (int) ((w) / ratio + 0.5f) + getPaddingTop() + getPaddingBottom();
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY);
        } else if ((widthMode != View.MeasureSpec.EXACTLY && (heightMode == View.MeasureSpec.EXACTLY)) //we can get width according to height
                && (!RatioFrameLayout.equalFloats(ratio, 0))) {
            w = (int) (h * ratio + 0.5f) + getPaddingLeft() + getPaddingRight();
            widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY);
        }
        // When both or neither dimension is exact, or ratio is 0, the specs pass through
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
