/*
 * Shows one wallpaper category as a card. The factory inflates the layout, and the constructor
 * finds the card and sets its ad-tag flag. setResource then fills in a display title and the
 * category resource, and setCardClickListener attaches a click handler. Each of these steps is
 * skipped when the layout has no card with the item id.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.KikaWallpaperCategoryInfo;
import com.obtetix.lib.kika.widget.KikaWallpaperCategoryCardView;
import com.obtetix.lib.utils.KikaWallpaperCategoryUtils;

public class KikaWallpaperCategoryListViewHolder extends RecyclerView.ViewHolder {
  private static final int LAYOUT = R.layout.ml_item_wallpaper_category;

  @Nullable private KikaWallpaperCategoryCardView mCard;

  public static KikaWallpaperCategoryListViewHolder holder(LayoutInflater inflater, ViewGroup root,
      boolean disableAdTag) {
    return new KikaWallpaperCategoryListViewHolder(inflater.inflate(LAYOUT, root, false),
        disableAdTag);
  }

  public KikaWallpaperCategoryListViewHolder(View itemView, boolean disableAdTag) {
    super(itemView);
    mCard = (KikaWallpaperCategoryCardView) itemView.findViewById(R.id.item);
    if (mCard != null) {
      mCard.setDisableAdTag(disableAdTag);
    }
  }

  /**
   * The title is looked up by the category id through KikaWallpaperCategoryUtils, not read from
   * the info's own fields. The resource is set with no ready listener.
   */
  public void setResource(@NonNull KikaWallpaperCategoryInfo info) {
    if (mCard != null) {
      mCard.setText(KikaWallpaperCategoryUtils.getDisplayTitleByCategoryKey(info.getId()));

      mCard.setResource(info, null);
    }
  }

  /**
   * The listener goes on the card, not on the whole item view.
   */
  public void setCardClickListener(@NonNull View.OnClickListener listener) {
    if (mCard != null) {
      mCard.setOnClickListener(listener);
    }
  }
}
