/*
 * Shows one Theme-derived item taken from the starting intent and links it to the item's store
 * page, while each subclass only names its detail type and builds its intent through intentFor.
 * getItem reads the item from the intent on its first call and caches it. onCreate passes that
 * item to buildUi, which forwards the name, icon, optional GIF URL, package name and author to the
 * base class's buildUi and sets the name text. A click on the download button calls
 * onClickDownload and then opens the store page for the item's package name. The remaining string
 * hooks all return null.
 */
package com.obtetix.lib.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.obtetix.lib.R;
import com.obtetix.lib.constant.AppConstant;
import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.Theme;

/**
 * Detail screen of the item handed over under key_item: preview (a launcher's GIF), name,
 * designer, and a download button that opens the item's store page.
 */
public abstract class ItemDetailActivity<T extends Theme> extends BaseDetailActivity<T> {
    /**
     * Null until getItem first reads the intent; from then on every accessor uses this cached
     * object.
     */
    private T mItem;

    /**
     * The cls argument chooses which subclass opens. The item goes in under KEY_ITEM, where
     * getItem reads it back, and the source goes in under KEY_SOURCE.
     */
    protected static Intent intentFor(Context context, Class<? extends ItemDetailActivity> cls, Theme item, String source) {
        return new Intent(context, cls).putExtra(AppConstant.KEY_ITEM, item).putExtra(AppConstant.KEY_SOURCE, source);
    }

    /**
     * The cast to T is unchecked, so a caller that puts a Theme of the wrong subtype gets no error
     * here. The failure shows only where the item is used as that subtype.
     */
    @SuppressWarnings("unchecked")
    protected T getItem() {
        if (mItem == null) {
            mItem = (T) getIntent().getSerializableExtra(AppConstant.KEY_ITEM);
        }
        return mItem;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildUi(getItem());
    }

    @Override
    protected void buildUi(T item) {
        // Only a Launcher carries a GIF. For a Locker or a plain Theme the GIF URL passed on is
        // null.
        String gifUrl = item instanceof Launcher ? ((Launcher) item).imgGif : null;
        buildUi(this, item.name, item.icon, gifUrl, item.pkgName, item.author);
        ((TextView) findViewById(R.id.text_name)).setText(item.name);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view are ignored. onClickDownload runs before the store page is
        // opened.
        if (v.getId() == R.id.button_download) {
            onClickDownload();
            openPlayStore(getItem().pkgName);
        }
    }

    @Override
    protected boolean showAuthor() {
        // Only null counts as having no author, so an empty author string still reports true.
        return getItem().author != null;
    }

    @Nullable
    @Override
    protected String getDetailPackageName() {
        return getItem().pkgName;
    }

    @Override
    protected String getKAEDetail() {
        return null;
    }

    @Override
    protected String getKAEFrom() {
        return null;
    }

    @Override
    protected String getKoalaOid() {
        return null;
    }

    @Override
    protected String getAdId() {
        return null;
    }

    @Override
    protected String getDetailFacebookAdId() {
        return null;
    }
}
