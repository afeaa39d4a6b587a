package com.obtetix.lib.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.obtetix.lib.R;

/**
 * The type Ratio image view.
 */
public class RatioImageView extends AppCompatImageView {

	/**
	 * A ratio of 0 turns off aspect sizing, and the view measures as a plain image view.
	 */
	private static final float DEFAULT_RATIO = 0.0f;

	/**
	 * Width divided by height, so 1.5 means a 300 px wide content area gets 200 px height.
	 */
	private float ratio = DEFAULT_RATIO;

	/**
	 * Instantiates a new Ratio image view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyleAttr the def style attr
	 */
	public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
		// Attribute image_ratio; 0 when it is not set.
		ratio = typedArray.getFloat(R.styleable.RatioImageView_image_ratio, DEFAULT_RATIO);
		typedArray.recycle();
	}

	/**
	 * Instantiates a new Ratio image view.
	 *
	 * @param context the context
	 */
	public RatioImageView(Context context) {
		this(context, null);
	}

	/**
	 * Instantiates a new Ratio image view.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Sets ratio.
	 *
	 * @param ratio the ratio
	 */
	public void setRatio(float ratio) {
		// Applies on the next measure pass only; no relayout is requested here.
		this.ratio = ratio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		// Sizes exclude padding, so the ratio applies to the content area, and the padding is
		// added back below.
		final int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		final int height = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		// Only one side is fixed: height follows width when only width is exact, and width follows
		// height when only height is exact. When both or neither are exact the specs pass through
		// unchanged. Adding 0.5 rounds to the nearest pixel.
		if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode != MeasureSpec.EXACTLY && ratio != DEFAULT_RATIO) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width / ratio + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
		} else if (widthSpecMode != MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY && ratio != DEFAULT_RATIO) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int) (height * ratio + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
