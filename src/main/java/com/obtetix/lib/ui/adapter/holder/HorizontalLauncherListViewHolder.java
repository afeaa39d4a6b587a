/*
 * Builds a launcher promotion card whose size is set by the caller. The parent constructor finds
 * the card and sets up its ad tag. This constructor then resizes the card's root, image and ad
 * area.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;

public class HorizontalLauncherListViewHolder extends LauncherListViewHolder {
  /**
   * Hides the parent's LAYOUT, so the factory here inflates the no-margin layout.
   */
  public static final int LAYOUT = R.layout.item_locker_promotion_no_margin;

  public static HorizontalLauncherListViewHolder holder(LayoutInflater inflater, ViewGroup parent,
      boolean disableAdTag, int width, int height, int adWidth, int adHeight, float adTextSize) {
    return new HorizontalLauncherListViewHolder(inflater.inflate(LAYOUT, parent, false),
        disableAdTag, width, height, adWidth, adHeight, adTextSize);
  }

  public HorizontalLauncherListViewHolder(View itemView, boolean disableAdTag, int width,
      int height, int adWidth, int adHeight, float adTextSize) {
    super(itemView, disableAdTag);
    if (mLauncherCard != null) {
      // The root width always fills the parent. The width argument sizes only the image, while
      // height sizes both the root and the image.
      mLauncherCard.updateRootLayoutSize(ViewGroup.LayoutParams.MATCH_PARENT, height);
      mLauncherCard.updateImageSize(width, height);
      mLauncherCard.updateAdSize(adWidth, adHeight, adTextSize);
    }
  }
}
