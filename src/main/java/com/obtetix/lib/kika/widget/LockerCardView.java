/*
 * Shows a locker item as a card whose ad tag and state tag sit over an image in a RelativeLayout.
 * init inflates the layout into the view, binds the views and pins the ad tag to the image's
 * bottom-right corner. It then runs the parent setup and sets the card size from Config. The
 * public update methods let callers move the ad tag and resize the root, image and ad tag
 * afterwards. They edit the existing layout params in place and do not request a layout
 * themselves.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.utils.ViewUtils;
import com.obtetix.lib.views.RatioImageView;

public class LockerCardView extends AbsCardView {

    public LockerCardView(Context context) {
        super(context);
    }

    public LockerCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LockerCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        View view = View.inflate(context, R.layout.view_locker_card, this);
        mImageView = (RatioImageView) view.findViewById(R.id.image_view);
        mTextAdTag = (AppCompatTextView) view.findViewById(R.id.text_ad_tag);
        mTagImageView = (ImageView) view.findViewById(R.id.image_state_tag);
        // The tag is positioned only after mImageView and mTextAdTag are bound, because
        // updateAdTagPosition does nothing while either is null.
        updateAdTagPosition(ViewUtils.AdTagPosition.BOTTOM_RIGHT);
        super.init(context);
        mHeight = Config.getRecommendItemHeight();
        mWidth = Config.getRecommendItemWidth();
    }

    /**
     * Aligns the ad tag with edges of the image according to the gravity bits of position; the
     * tag's params must be RelativeLayout params or the cast fails.
     */
    public void updateAdTagPosition(@NonNull ViewUtils.AdTagPosition position) {
        if (mTextAdTag != null && mImageView != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTextAdTag.getLayoutParams();
            if (params != null) {
                int imageId = mImageView.getId();
                // All four alignments are cleared first so rules from an earlier call do not
                // linger; moving from top-left to bottom-right would otherwise keep ALIGN_LEFT and
                // ALIGN_TOP and stretch the tag across the image.
                params.addRule(RelativeLayout.ALIGN_LEFT, 0);
                params.addRule(RelativeLayout.ALIGN_TOP, 0);
                params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
                params.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
                // Each edge needs a full-mask match, so a value of Gravity.BOTTOM | Gravity.END
                // sets only ALIGN_BOTTOM and ALIGN_RIGHT; start and end map to the image's left
                // and right edges.
                int value = position.getPosition();
                if ((value & Gravity.START) == Gravity.START) {
                    params.addRule(RelativeLayout.ALIGN_LEFT, imageId);
                }
                if ((value & Gravity.TOP) == Gravity.TOP) {
                    params.addRule(RelativeLayout.ALIGN_TOP, imageId);
                }
                if ((value & Gravity.END) == Gravity.END) {
                    params.addRule(RelativeLayout.ALIGN_RIGHT, imageId);
                }
                if ((value & Gravity.BOTTOM) == Gravity.BOTTOM) {
                    params.addRule(RelativeLayout.ALIGN_BOTTOM, imageId);
                }
            }
        }
    }

    public void updateRootLayoutSize(int width, int height) {
        // Looks up the view with id root inside this card; if it is missing or has no params,
        // nothing changes.
        View view = findViewById(R.id.root);
        if (view != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params != null) {
                // These are raw layout sizes, so MATCH_PARENT or WRAP_CONTENT can be passed as
                // well as pixel values.
                params.width = width;
                params.height = height;
            }
        }
    }

    public void updateImageSize(int width, int height) {
        if (mImageView != null) {
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
            }
        }
    }

    public void updateAdSize(int width, int height, float textSize) {
        if (mTextAdTag != null) {
            ViewGroup.LayoutParams params = mTextAdTag.getLayoutParams();
            if (params != null) {
                params.width = width;
                params.height = height;
            }
            // The text size is read as pixels and is applied even when the tag has no layout
            // params.
            mTextAdTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

}
