/*
 * Detail screen for a plain Theme, typed as a theme detail, whose intent carries only the item and
 * its source.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.obtetix.lib.kika.model.Theme;

public class ThemeDetailActivity extends ItemDetailActivity<Theme> {

    public static Intent newIntent(Context context, Theme theme, String source) {
        return intentFor(context, ThemeDetailActivity.class, theme, source);
    }

    @NonNull
    @Override
    protected DetailType getDetailType() {
        return DetailType.THEME;
    }
}
