/*
 * Detail screen for a Launcher shown as a wallpaper, whose intent adds a medium extra to the
 * common item intent.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.kika.model.Launcher;

public class KikaLiveWallpaperDetailActivity extends ItemDetailActivity<Launcher> {

    /**
     * utmSource is stored under KEY_SOURCE and medium under KEY_MEDIUM, and either may be null.
     */
    public static Intent newIntent(Context context, Launcher launcher, String utmSource, String medium) {
        return intentFor(context, KikaLiveWallpaperDetailActivity.class, launcher, utmSource)
                .putExtra(AppConstant.KEY_MEDIUM, medium);
    }

    @NonNull
    @Override
    protected DetailType getDetailType() {
        return DetailType.WALLPAPER;
    }
}
