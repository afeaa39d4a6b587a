/*
 * A CardView that derives one measured dimension from the other using a width-to-height ratio,
 * read from the card_ratio attribute or set with setRatio. The ratio applies to the content area
 * inside padding, and padding is added back to the result. A ratio of 0, the default, leaves
 * measuring to CardView unchanged.
 */
package com.obtetix.lib.nxn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;

import com.obtetix.lib.nxn.R;
import com.common.widgets.RatioFrameLayout;

public class MNXNRatioCardView extends CardView {
	/**
	 * Width divided by height; 0 turns ratio sizing off.
	 */
	protected float ratio = 0;

	public MNXNRatioCardView(Context context) {
		this(context, null);
	}

	public MNXNRatioCardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MNXNRatioCardView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MNXNRatioCardView);
		ratio = a.getFloat(R.styleable.MNXNRatioCardView_card_ratio, 0);
		a.recycle();
	}

	/**
	 * Only stores the value; the next measure pass uses it.
	 */
	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// Padding is subtracted here so that the ratio relates the content sizes, not the outer
		// sizes.
		int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Example with an exact width of 300, padding of 10 on every side and a ratio of 1.5:
		// content width 280, 280 / 1.5 = 186.67, rounded by + .5 to 187, giving an exact height of
		// 207.
		if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY && !RatioFrameLayout.equalFloats(ratio, 0)) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingTop() + ((int) (width / ratio + .5f)) + getPaddingBottom(), MeasureSpec.EXACTLY);
		} else if (widthSpecMode != MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY && !RatioFrameLayout.equalFloats(ratio, 0)) {
			// Example with an exact height of 200, no padding and a ratio of 1.5 gives an exact
			// width of 300. When both specs or neither is exact, the original specs pass through
			// unchanged.
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(getPaddingLeft() + ((int) (height * ratio + .5f)) + getPaddingRight(), MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
