/*
 * A variant of LauncherListFragment that requests a different recommendation list by overriding
 * getListKey. Everything else is inherited, including the filtering of installed launchers and
 * preview scheduling. Its own factories and builder create instances of this subclass and store
 * the same argument keys as the parent.
 */
package com.obtetix.lib.ui.fragment;

import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;

import com.obtetix.lib.utils.ViewUtils;

public class LauncherNewListFragment extends LauncherListFragment {
    public static LauncherNewListFragment getInstance() {
        return new LauncherNewListFragment();
    }

    public static LauncherNewListFragment getInstance(@ColorInt int bgColor) {
        // Same defaults as the parent: ad tag enabled at DEFAULT_AD_TAG_POSITION, no utm source,
        // previews off.
        return getInstance(bgColor, false, DEFAULT_AD_TAG_POSITION);
    }

    public static LauncherNewListFragment getInstance(@ColorInt int bgColor,
                                                      boolean disableAdTag,
                                                      @NonNull ViewUtils.AdTagPosition adTagPosition) {
        return getInstance(bgColor, disableAdTag, adTagPosition, null);
    }

    public static LauncherNewListFragment getInstance(@ColorInt int bgColor,
                                                      boolean disableAdTag,
                                                      @NonNull ViewUtils.AdTagPosition adTagPosition, String utmSource) {
        return new LauncherNewListFragmentBuilder()
                .setBgColor(bgColor)
                .setDisableAdTag(disableAdTag)
                .setAdTagPosition(adTagPosition)
                .setUtmSource(utmSource)
                .build();
    }

    @NonNull
    @Override
    protected String getListKey() {
        return "LglqI3K8ZC";
    }

    /**
     * Uses the parent builder's argument keys, so the inherited getters and the base class read
     * them the same way. It has no campaign-ref setter and stores no KEY_CAMPAIGN_REF, so
     * getCampaignRef returns null for instances built here.
     */
    public static class LauncherNewListFragmentBuilder {
        private int bgColor;
        private boolean disableAdTag = false;
        private ViewUtils.AdTagPosition adTagPosition = DEFAULT_AD_TAG_POSITION;
        private String utmSource = null;
        private int previewGifCount = 0;

        public LauncherNewListFragmentBuilder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public LauncherNewListFragmentBuilder setDisableAdTag(boolean disableAdTag) {
            this.disableAdTag = disableAdTag;
            return this;
        }

        public LauncherNewListFragmentBuilder setAdTagPosition(ViewUtils.AdTagPosition adTagPosition) {
            this.adTagPosition = adTagPosition;
            return this;
        }

        public LauncherNewListFragmentBuilder setUtmSource(String utmSource) {
            this.utmSource = utmSource;
            return this;
        }

        public LauncherNewListFragmentBuilder setPreviewGifCount(int previewGifCount) {
            this.previewGifCount = previewGifCount;
            return this;
        }

        public LauncherNewListFragment build() {
            LauncherNewListFragment fragment = new LauncherNewListFragment();

            Bundle bundle = getCommonBundle(bgColor, disableAdTag);
            // adTagPosition must not be null, since name() is called on it; it defaults to
            // DEFAULT_AD_TAG_POSITION.
            bundle.putString("KEY_AD_TAG_POS", adTagPosition.name());
            bundle.putString(KEY_UTM_SOURCE, utmSource);
            bundle.putInt("KEY_PREVIEW_GIF_COUNT", previewGifCount);

            fragment.setArguments(bundle);

            return fragment;
        }
    }
}
