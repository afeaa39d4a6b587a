// Stand-in for Google Mobile Ads: the native ad base, with plain texts and a placeholder image.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.util.Collections;
import java.util.List;

public abstract class NativeAd {
    private final String mAdUnitId;

    NativeAd(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public CharSequence getHeadline() {
        return "Stand-in ad for " + mAdUnitId;
    }

    public CharSequence getBody() {
        return "This is a stand-in ad for the unit " + mAdUnitId + ".";
    }

    public CharSequence getCallToAction() {
        return "Stand-in";
    }

    public List<Image> getImages() {
        return Collections.singletonList(new Image());
    }

    public void destroy() {
    }

    /** A solid-colour placeholder; it has no address to download from. */
    public static class Image {
        public Drawable getDrawable() {
            return new ColorDrawable(0xFFB0BEC5);
        }

        public Uri getUri() {
            return null;
        }
    }
}
