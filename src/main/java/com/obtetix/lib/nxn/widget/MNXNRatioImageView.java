/*
 * Image view that can hold a fixed width-to-height ratio. When exactly one side of the measure
 * spec is EXACTLY and the ratio is nonzero, onMeasure computes the other side from the ratio and
 * passes both sides on as EXACTLY specs. The ratio comes from the image_ratio attribute at
 * construction, or from setRatio later. After each layout pass, an optional callback receives the
 * laid-out width and height.
 */
package com.obtetix.lib.nxn.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.obtetix.lib.nxn.R;
import com.common.widgets.RatioFrameLayout;

public class MNXNRatioImageView extends AppCompatImageView {

    /**
     * Read as width divided by height, since onMeasure takes height as width / ratio and width as
     * height * ratio.
     */
    protected float ratio = 0f; // means no ratio, use the measured value

    public interface ImageLoadCallback {

        void onLoad(MNXNRatioImageView ratioImageView, int width, int height);
    }

    ImageLoadCallback imageLoadCallback;

    public MNXNRatioImageView(Context context) {
        this(context, null);
    }

    public MNXNRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MNXNRatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MNXNRatioImageView);

        ratio = a.getFloat(R.styleable.MNXNRatioImageView_image_ratio, 0f);
        a.recycle();
    }

    public void setImageLoadCallback(
            ImageLoadCallback imageLoadCallback) {
        this.imageLoadCallback = imageLoadCallback;
    }

    /**
     * requestLayout makes the new ratio take effect at the next measure pass.
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        // Padding is taken off first so the ratio applies to the content area, and it is added
        // back once the other side is computed.
        int widthSize = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft()
                - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop()
                - getPaddingBottom();

        int width;
        int height;

        if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY
                && !RatioFrameLayout.equalFloats(ratio, 0)) {
            // Fixed width, resize height to follow ratio
            width = widthSize;
            // Rounds to the nearest pixel. For example, an exact width of 300 with 10 px left and
            // right padding gives 280. At ratio 1.5 that is 186.67 + 0.5, cast to 187, and with 8
            // px top and bottom padding the height spec becomes 203.
            height = (int) (width / ratio + 0.5f);

            height += getPaddingTop() + getPaddingBottom();
            width += getPaddingLeft() + getPaddingRight();

            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        } else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY
                && !RatioFrameLayout.equalFloats(ratio, 0)) {
            // Fixed height, resize width to follow ratio
            height = heightSize;
            // For example, a content height of 200 at ratio 1.5 gives 300.5, cast to 300, before
            // padding is added.
            width = (int) (height * ratio + 0.5f);

            height += getPaddingTop() + getPaddingBottom();
            width += getPaddingLeft() + getPaddingRight();


            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }

        // When both sides are EXACTLY, when neither is, or when equalFloats finds the ratio equal
        // to 0, the original specs reach the superclass unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (imageLoadCallback != null) {
            // Fires on every layout pass, not only when an image arrives, and passes the full size
            // including padding.
            imageLoadCallback.onLoad(this, right - left, bottom - top);
        }
    }
}
