/*
 * Detail screen for a FlipFont. newIntent builds its launch Intent through the shared intentFor
 * helper, passing the font and source, and getDetailType tells the base class to show the item as
 * a font.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.obtetix.lib.kika.model.FlipFont;

public class FontDetailActivity extends ItemDetailActivity<FlipFont> {

    public static Intent newIntent(Context context, FlipFont font, String source) {
        return intentFor(context, FontDetailActivity.class, font, source);
    }

    @NonNull
    @Override
    protected DetailType getDetailType() {
        return DetailType.FONT;
    }
}
