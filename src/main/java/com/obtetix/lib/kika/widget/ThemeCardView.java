/*
 * Inflates the theme card layout into this card, takes its image and ad-tag views, then runs the
 * parent card setup and sets both size fields to Config.NO_SIZE.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;

public class ThemeCardView extends AbsCardView {
    public ThemeCardView(Context context) {
        super(context);
    }

    public ThemeCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ThemeCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        View v = View.inflate(context, R.layout.view_theme_card, this);
        mImageView = v.findViewById(R.id.image_view);
        mTextAdTag = v.findViewById(R.id.text_ad_tag);
        // Views are assigned before super.init runs, and sizes after it, so NO_SIZE is what stands
        // once init returns.
        super.init(context);
        mHeight = Config.NO_SIZE;
        mWidth = Config.NO_SIZE;
    }
}
