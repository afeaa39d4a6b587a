/*
 * Holder for one theme cell in the theme grid: it inflates the layout, finds the theme view by id,
 * and setTheme passes the theme straight to that view. The adapter attaches click and action
 * listeners to themeView directly.
 */
package com.obtetix.lib.nxn.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.nxn.R;
import com.obtetix.lib.nxn.model.app.MNXNTheme;
import com.obtetix.lib.nxn.widget.MNXNSingleThemeView;

public class MNXNSingleThemeViewHolder extends RecyclerView.ViewHolder {
    public static final int LAYOUT = R.layout.mnxn_item_theme_single;
    public MNXNSingleThemeView themeView;

    public static MNXNSingleThemeViewHolder holder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new MNXNSingleThemeViewHolder(inflater.inflate(LAYOUT, parent, false));
    }

    public MNXNSingleThemeViewHolder(View view) {
        super(view);
        // The layout must contain a view with this id of type MNXNSingleThemeView.
        themeView = view.findViewById(R.id.item);
    }

    public void setTheme(MNXNTheme theme) {
        themeView.setTheme(theme);
    }
}
