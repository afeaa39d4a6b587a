/*
 * Pages through a list of KikaWallpaperInfo entries full screen, inflating one detail view per
 * page that Glide fills with the wallpaper image. Each page shows a progress bar until Glide
 * reports success or failure, and starts from a thumbnail cached by KikaWallpaperManager when
 * there is one, or from a reduced-size Glide thumbnail otherwise. The page key is the inflated
 * view itself, which is why isViewFromObject compares by identity and destroyItem removes that
 * view. One click listener is shared by all pages and read at click time, so it can be set after
 * pages exist.
 */
package com.obtetix.lib.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;

import java.util.List;

public class KikaWallpaperDetailPagerAdapter extends PagerAdapter {

    /**
     * Fraction of the target size for the fallback thumbnail request: 0.1f makes Glide first load
     * the image at a tenth of the view's size, e.g. 108×192 for a 1080×1920 view.
     */
    private static final float THUMBNAIL_SIZE_MULTIPLIER = 0.1f;
    private List<KikaWallpaperInfo> mWallpaperThemeList;
    private View.OnClickListener mOnClickListener;
    private Context mContext;

    /**
     * The list is kept by reference, not copied; getCount reads its size directly, so changes to
     * it must be followed by notifyDataSetChanged on this adapter.
     */
    public KikaWallpaperDetailPagerAdapter(@NonNull Context context, @NonNull List<KikaWallpaperInfo> wallpaperThemeList) {
        mContext = context;
        mWallpaperThemeList = wallpaperThemeList;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated without a parent, then added to the container below with MATCH_PARENT params so
        // each page fills the pager.
        View v = LayoutInflater.from(mContext).inflate(R.layout.ml_view_kikawallpaper_detail, null);
        final ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.loading_progress_bar);
        ImageView detailImageView = (ImageView) v.findViewById(R.id.detail_view);
        String thumbnailImgUrl = mWallpaperThemeList.get(position).getThumbnailUrl();
        final String wallpaperImgUrl = mWallpaperThemeList.get(position).getImgUrl();
        Drawable thumbnailDrawable = KikaWallpaperManager.getCachedThumbnail(thumbnailImgUrl);
        DrawableRequestBuilder<String> detailRequest = Glide.with(mContext).load(wallpaperImgUrl)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        if (progressBar != null) {
                            progressBar.setVisibility(View.GONE);
                        }
                        return false;
                    }
                }).dontAnimate().centerCrop();


        // A cached thumbnail becomes the placeholder and shows at once; without one, Glide loads
        // its own small version first.
        if (thumbnailDrawable != null) {
            detailRequest
                    .placeholder(thumbnailDrawable)
                    .into(detailImageView);
        } else {
            detailRequest
                    .thumbnail(THUMBNAIL_SIZE_MULTIPLIER)
                    .into(detailImageView);
        }

        v.setClickable(true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(view);
                }
            }
        });
        container.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return mWallpaperThemeList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;

    }
}
