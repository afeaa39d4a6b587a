/*
 * Shows a recommended item as a card holding an image loaded from the item's URL and a category
 * title. init inflates the card layout into the view itself, binds the image, ad-tag and title
 * views, and runs the parent setup. It then takes the card size from Config. Elevation and corner
 * radius come from dimension resources.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;

public class KikaWallpaperCategoryCardView extends AbsCardView {

    private TextView mCategoryTitle;

    public KikaWallpaperCategoryCardView(Context context) {
        super(context);
    }

    public KikaWallpaperCategoryCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KikaWallpaperCategoryCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void buildResUi(Recommend item, @Nullable ResourceReadyListener readyListener, boolean autoPlayGif) {
        // Only the item's url is used, and the listener is passed on to the parent's setImage;
        // autoPlayGif is not read here.
        super.setImage(item.url, readyListener);
    }

    /**
     * init must have run first, because mCategoryTitle is only assigned there.
     */
    public void setText(@Nullable String text) {
        mCategoryTitle.setText(text);
    }

    @Override
    protected float getCardElevation(@NonNull Context context) {
        // The elevation is rounded to whole pixels, while the corner radius below keeps its
        // fractional value.
        return context.getResources().getDimensionPixelSize(R.dimen.ml_item_wallpaper_category_card_elevation);
    }

    @Override
    protected float getCardRadius(@NonNull Context context) {
        return context.getResources().getDimension(R.dimen.ml_item_wallpaper_category_card_corner_radius);
    }

    @Override
    protected void init(Context context) {
        View view = View.inflate(context, R.layout.view_wallpaper_category_card, this);
        mImageView = (ImageView) view.findViewById(R.id.image_view);
        mTextAdTag = (AppCompatTextView) view.findViewById(R.id.text_ad_tag);
        mCategoryTitle = (TextView) view.findViewById(R.id.category_title_text_view);
        // The subviews are bound before the parent init and the size fields are written after it,
        // so these Config values replace anything set during that call.
        super.init(context);
        mHeight = Config.getRecommendItemHeight();
        mWidth = Config.getRecommendItemWidth();
    }

}
