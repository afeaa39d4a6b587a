/*
 * Wraps a theme card in a RecyclerView holder: the factory inflates the item layout, the
 * constructor finds the card by id and applies the ad-tag flag, and setResource hands each
 * Recommend to the card.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.ThemeCardView;

public class KeyboardThemeViewHolder extends RecyclerView.ViewHolder {

  public static final int LAYOUT = R.layout.item_theme_promotion;

  public ThemeCardView themeCardView;

  public static KeyboardThemeViewHolder holder(LayoutInflater inflater, ViewGroup parent,
      boolean disableAdTag) {
    return new KeyboardThemeViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag);
  }

  public KeyboardThemeViewHolder(View itemView, boolean disableAdTag) {
    super(itemView);
    themeCardView = (ThemeCardView) itemView.findViewById(R.id.item);
    if (themeCardView != null) {
      themeCardView.setDisableAdTag(disableAdTag);
    }
  }

  /**
   * The card is not null-checked here, so the inflated view must contain the item id.
   */
  public void setResource(Recommend recommend) {
    themeCardView.setResource(recommend);
  }
}
