/*
 * Shows a recommended item in a card and loads its picture with Glide, either as a static
 * center-cropped image or as an animated preview that falls back to the static image while
 * loading, plus a corner badge and an ad label. Each setResource overload funnels into buildResUi,
 * which picks setGif or setImage and then sets the badge. The image, badge and label views and the
 * size fields are never assigned here; every view is null-checked, so a missing view just skips
 * its step. A successful static load stores its URL as the view tag, and setGif reads that tag to
 * reuse the bitmap already shown.
 */
package com.obtetix.lib.kika.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.kika.glide.ImeGlideModule;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.utils.MNLibTracker;

public class AbsCardView extends CardView {

    /**
     * Codes read from Recommend.subScript; setTagImage maps each to a badge drawable, and any
     * other value hides the badge.
     */
    private static final int SUB_SCRIPT_NEW = 1;
    private static final int SUB_SCRIPT_HOT = 2;
    private static final int SUB_SCRIPT_3D = 3;
    private static final int SUB_SCRIPT_LIVE = 4;
    private static final int SUB_SCRIPT_AWESOME = 5;

    protected ImageView mImageView;
    protected ImageView mTagImageView;
    /**
     * Together with mHeight this overrides the request size only when both differ from
     * Config.NO_SIZE.
     */
    protected int mWidth;
    protected int mHeight;
    /**
     * Read inside the load callbacks, so changing it affects only loads that finish afterwards,
     * not the label already shown.
     */
    protected boolean mDisableAdTag = false;
    protected AppCompatTextView mTextAdTag;

    public AbsCardView(Context context) {
        super(context);
        init(context);
    }

    public AbsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AbsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor after the CardView setup; subclasses can override the two
     * getters to restyle the card.
     */
    protected void init(Context context) {
        setCardElevation(getCardElevation(context));
        setRadius(getCardRadius(context));
    }

    protected float getCardElevation(@NonNull Context context) {
        // Elevation is rounded to whole pixels, unlike the radius, which keeps the fractional
        // dimension.
        return context.getResources().getDimensionPixelSize(R.dimen.card_view_elevation);
    }

    protected float getCardRadius(@NonNull Context context) {
        return context.getResources().getDimension(R.dimen.card_view_corner_radius);
    }

    public void setDisableAdTag(boolean disable) {
        mDisableAdTag = disable;
    }

    public void setResource(@NonNull Recommend resource) {
        buildResUi(resource, null, false);
    }

    public void setResource(@NonNull Recommend resource, boolean autoPlayGif) {
        buildResUi(resource, null, autoPlayGif);
    }

    public void setResource(@NonNull Recommend resource, @Nullable ResourceReadyListener listener) {
        buildResUi(resource, listener, false);
    }

    public void setResource(@NonNull Recommend resource, @Nullable ResourceReadyListener listener, boolean autoPlayGif) {
        buildResUi(resource, listener, autoPlayGif);
    }

    protected void buildResUi(Recommend resource, @Nullable ResourceReadyListener listener) {
        buildResUi(resource, listener, false);
    }

    /**
     * The badge is set at once, without waiting for the image; the animated path gets
     * resource.image as its fallback source.
     */
    protected void buildResUi(Recommend resource, @Nullable ResourceReadyListener listener, boolean autoPlayGif) {
        if (autoPlayGif) {
            setGif(resource.imgPreviewGif, resource.image, listener);
        } else {
            setImage(resource.image, listener);
        }
        setTagImage(resource.subScript);
    }

    public void setTagImage(int subScript) {
        if (mTagImageView != null) {
            // Zero is never a valid resource id, so it marks an unknown code: subScript 2 shows
            // the hot badge, while 0 or 6 leaves tagResId at 0 and hides the badge.
            int tagResId = 0;
            switch (subScript) {
                case SUB_SCRIPT_NEW:
                    tagResId = R.drawable.ic_script_new;
                    break;
                case SUB_SCRIPT_HOT:
                    tagResId = R.drawable.ic_script_hot;
                    break;
                case SUB_SCRIPT_3D:
                    tagResId = R.drawable.ic_script_3d;
                    break;
                case SUB_SCRIPT_LIVE:
                    tagResId = R.drawable.ic_script_live;
                    break;
                case SUB_SCRIPT_AWESOME:
                    tagResId = R.drawable.ic_script_awesome;
                    break;
            }
            if (tagResId > 0) {
                mTagImageView.setImageResource(tagResId);
                mTagImageView.setVisibility(VISIBLE);
            } else {
                mTagImageView.setVisibility(GONE);
            }
        }
    }

    public void setImage(final String imageUrl, @Nullable final ResourceReadyListener resReadyListener) {
        // Hides the label first so a label from the previous content does not stay up while the
        // new image loads or if it fails.
        if (mTextAdTag != null) {
            mTextAdTag.setVisibility(GONE);
        }
        if (mImageView != null) {
            DrawableRequestBuilder imgRequestBuilder = Glide.with(getContext()).load(imageUrl)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .error(R.color.image_place_holder)
                    .placeholder(R.color.image_place_holder)
                    .centerCrop()
                    .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                            if (mTextAdTag != null) {
                                mTextAdTag.setVisibility(mDisableAdTag ? GONE : VISIBLE);
                            }
                            // The URL is recorded only on success, so a failed load keeps the
                            // previous tag and setGif will not treat this image as reusable.
                            setTag(imageUrl);
                            if (resReadyListener != null) {
                                resReadyListener.onResourceReady(resource);
                            }
                            // Under Glide's RequestListener contract, the returned value decides
                            // whether the target still receives the drawable.
                            return super.onResourceReady(resource, url, target, fromMemoryCache, isFirstResource);
                        }

                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (mTextAdTag != null) {
                                mTextAdTag.setVisibility(GONE);
                            }
                            return super.onException(e, model, target, isFirstResource);
                        }
                    });

            // Both sizes are needed; for example a width of 200 with a height of NO_SIZE skips the
            // override and Glide sizes to the view.
            if (mHeight != Config.NO_SIZE && mWidth != Config.NO_SIZE) {
                imgRequestBuilder.override(mWidth, mHeight);
            }

            imgRequestBuilder.into(mImageView);
        }
    }

    /**
     * Only reached from buildResUi when autoPlayGif is true; rawUrl is the static image of the
     * same item.
     */
    private void setGif(final String gifUrl, final String rawUrl, @Nullable final ResourceReadyListener resReadyListener) {
        if (mTextAdTag != null) {
            mTextAdTag.setVisibility(GONE);
        }
        if (mImageView != null) {
            try {
                // With animation turned off, the placeholder or thumbnail is swapped for the first
                // frame directly, without a cross-fade.
                final DrawableRequestBuilder gifRequestBuilder = Glide.with(getContext()).load(gifUrl)
                        .dontAnimate()
                        .dontTransform()
                        .error(R.color.image_place_holder);

                // Reuse the already loaded static image as placeholder when it shows the same resource
                boolean needSetPlaceholder = true;
                final Object tag = getTag();
                // Reuse needs the tag to match rawUrl and the current drawable to be a bitmap
                // drawable whose bitmap has not been recycled; otherwise the next branch applies.
                if (tag != null && tag.equals(rawUrl)) {
                    Drawable drawable = mImageView.getDrawable();
                    if (drawable instanceof GlideBitmapDrawable) {
                        Bitmap bitmap = ((GlideBitmapDrawable) drawable).getBitmap();
                        if (bitmap != null && !bitmap.isRecycled()) {
                            gifRequestBuilder.placeholder(drawable);
                            needSetPlaceholder = false;
                        }
                    }
                }

                if (needSetPlaceholder) {
                    // The colour fills the view at first, and the thumbnail request loads the
                    // static image so it shows until the animation is ready.
                    gifRequestBuilder.placeholder(R.color.image_place_holder)
                            .thumbnail(Glide.with(getContext()).load(rawUrl)
                                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                    .dontAnimate()
                                    .dontTransform()
                                    .centerCrop());
                }

                // The animated result is kept only in the disk cache at its transformed size and
                // is skipped in the memory cache.
                gifRequestBuilder.centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .skipMemoryCache(true)
                        .listener(new ImeGlideModule.ImeRequestListener<String, GlideDrawable>() {
                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String url, Target<GlideDrawable> target, boolean fromMemoryCache, boolean isFirstResource) {
                                // Unlike the static path, success does not set the tag, so the tag
                                // still holds the last static URL.
                                if (mTextAdTag != null) {
                                    mTextAdTag.setVisibility(mDisableAdTag ? GONE : VISIBLE);
                                }
                                if (resReadyListener != null) {
                                    resReadyListener.onResourceReady(resource);
                                }
                                return super.onResourceReady(resource, url, target, fromMemoryCache, isFirstResource);
                            }

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                if (mTextAdTag != null) {
                                    mTextAdTag.setVisibility(GONE);
                                }
                                return super.onException(e, model, target, isFirstResource);
                            }
                        });

                if (mHeight != Config.NO_SIZE && mWidth != Config.NO_SIZE) {
                    gifRequestBuilder.override(mWidth, mHeight);
                }

                gifRequestBuilder.into(mImageView);
            } catch (IllegalArgumentException e) {
                MNLibTracker.getInstance().reportError(e);
            } catch (OutOfMemoryError e) {
                MNLibTracker.getInstance().reportError(e);
            }

        }
    }

    /**
     * Called only when a load succeeds, after the ad label has been updated and before the base
     * listener's result is returned; it is not called on failure.
     */
    public interface ResourceReadyListener {
        void onResourceReady(Drawable drawable);
    }
}
