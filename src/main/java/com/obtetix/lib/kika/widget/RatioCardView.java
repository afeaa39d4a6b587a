/*
 * A CardView that keeps a width-to-height ratio, read from the card_ratio attribute or set with
 * setRatio. While measuring, when exactly one side is exact, it derives the other side from the
 * ratio using the content size and then adds the padding back. A ratio of zero, the default,
 * leaves measuring to CardView.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.obtetix.lib.R;
import com.common.widgets.RatioFrameLayout;

public class RatioCardView extends CardView {

    protected float ratio;

    public RatioCardView(Context context) {
        this(context, null);
    }

    public RatioCardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ratio = 0.0f;
        TypedArray stylesArray = context.obtainStyledAttributes(attrs, R.styleable.RatioCardView);
        ratio = stylesArray.getFloat(R.styleable.RatioCardView_card_ratio, 0.0f);
        // The TypedArray is recycled right after the single read, as the framework requires.
        stylesArray.recycle();
    }

    /**
     * Only stores the value; it takes effect on the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Both sizes exclude padding, so the ratio applies to the content area.
        final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
        // Derive the non-exact dimension from the exact one using the ratio (width / height)
        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && !RatioFrameLayout.equalFloats(ratio, 0.0f)) {
            // With an exact width of 300, 10 of padding on each side and a ratio of 1.5, the
            // content width 280 gives 186.67, rounded to 187, so the height becomes exactly 207;
            // the parent's height limit is not consulted.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((width / ratio) + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && !RatioFrameLayout.equalFloats(ratio, 0.0f)) {
            // With a content height of 200 and a ratio of 0.75, 150 + 0.5 truncates to 150, and
            // the horizontal padding is added to that.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) ((height * ratio) + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
        }
        // If both sides or neither are exact, or the ratio equals zero, the specs reach CardView
        // unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
