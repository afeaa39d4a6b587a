/*
 * Base fragment for online lists shown in an UltimateRecyclerView. It reads display options from
 * its arguments (background color, ad-tag flag, ad-tag position and preview GIF count) and an
 * optional XML color. It applies that color to the inflated root. error shows a message whose
 * click shows progress and calls fetch again. mUltimateRecyclerView is only read and cleared in
 * this class.
 */
package com.obtetix.lib.ui.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.ColorInt;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.activities.base.BaseFragment;
import com.obtetix.lib.kika.widget.UltimateRecyclerView;
import com.obtetix.lib.utils.ViewUtils;

@SuppressWarnings("WeakerAccess")
public abstract class BaseOnlineFragment extends BaseFragment {
    protected UltimateRecyclerView mUltimateRecyclerView;

    protected static final String KEY_BG_COLOR = "KEY_BG_COLOR";
    protected static final String KEY_DISABLE_AD_TAG = "KEY_DISABLE_AD_TAG";
    protected static final String KEY_PREVIEW_GIF_COUNT = "KEY_PREVIEW_GIF_COUNT";
    protected static final String KEY_AD_TAG_POS = "KEY_AD_TAG_POS";
    protected static final ViewUtils.AdTagPosition DEFAULT_AD_TAG_POSITION = ViewUtils.AdTagPosition.BOTTOM_RIGHT;

    /**
     * Integer.MAX_VALUE is the no-color sentinel. Because it is also a valid ARGB value, that one
     * color cannot be set.
     */
    protected int mBgColor = Integer.MAX_VALUE;
    protected boolean mDisableAdTag = false;
    /**
     * Filled from KEY_PREVIEW_GIF_COUNT. It is 0 when the key is absent.
     */
    protected int mPreviewGifCount = 0;
    protected ViewUtils.AdTagPosition mAdPosition = DEFAULT_AD_TAG_POSITION;

    @LayoutRes
    protected abstract int getLayoutResId();

    /**
     * Does nothing by default. The retry click in error calls it.
     */
    protected void fetch() {

    }

    protected void error(String error) {
        // With no recycler view the message is dropped.
        if (mUltimateRecyclerView != null) {
            mUltimateRecyclerView.showEmptyText(error, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mUltimateRecyclerView.showProgress();
                    fetch();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        mUltimateRecyclerView = null;
        super.onDestroy();
    }

    @CallSuper
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(getLayoutResId(), container, false);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key reads as the sentinel, so it leaves the color set from XML.
            int color = args.getInt(KEY_BG_COLOR, Integer.MAX_VALUE);
            if (color != Integer.MAX_VALUE) {
                mBgColor = color;
            }
            // getBoolean with no default returns false for a missing key, so absence clears any
            // earlier value.
            mDisableAdTag = args.getBoolean(KEY_DISABLE_AD_TAG);

            // A missing or empty name keeps the current position. "BOTTOM_RIGHT" parses, while an
            // unknown name makes valueOf throw, which falls back to the default.
            if (!TextUtils.isEmpty(args.getString(KEY_AD_TAG_POS))) {
                try {
                    mAdPosition = ViewUtils.AdTagPosition.valueOf(args.getString(KEY_AD_TAG_POS));
                } catch (Exception e) {
                    mAdPosition = DEFAULT_AD_TAG_POSITION;
                }
            }

            // A missing key reads as 0.
            mPreviewGifCount = args.getInt(KEY_PREVIEW_GIF_COUNT);
        }
        if (mBgColor != Integer.MAX_VALUE) {
            rootView.setBackgroundColor(mBgColor);
        }
        return rootView;
    }

    @CallSuper
    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BaseOnlineFragment);
        // The color is taken only when the attribute is present and differs from the sentinel.
        if (typedArray.hasValue(R.styleable.BaseOnlineFragment_overrideBgColor)) {
            int color = typedArray.getColor(R.styleable.BaseOnlineFragment_overrideBgColor, Integer.MAX_VALUE);
            if (color != Integer.MAX_VALUE) {
                mBgColor = color;
            }
        }
        // Recycled once the attribute has been read.
        typedArray.recycle();
    }

    @NonNull
    protected static Bundle getCommonBundle(@ColorInt int bgColor, boolean disableAdTag) {
        Bundle extras = new Bundle();
        extras.putInt(KEY_BG_COLOR, bgColor);
        extras.putBoolean(KEY_DISABLE_AD_TAG, disableAdTag);
        return extras;
    }
}
