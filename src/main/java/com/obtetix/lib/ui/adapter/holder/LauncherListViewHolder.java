/*
 * Holds one launcher promotion card. Every factory and constructor funnels into the three-argument
 * constructor. That constructor finds the card, then applies the ad-tag flag and an ad-tag
 * position that defaults to bottom right. Binding always goes through the two-argument
 * setResource.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.LockerCardView;
import com.obtetix.lib.utils.ViewUtils;

public class LauncherListViewHolder extends RecyclerView.ViewHolder {
  public static final int LAYOUT = R.layout.item_locker_promotion;
  private static final ViewUtils.AdTagPosition DEFAULT_AD_TAG_POS =
      ViewUtils.AdTagPosition.BOTTOM_RIGHT;

  /**
   * Null when the inflated view has no item id. Subclasses such as the horizontal holder resize it
   * after calling super.
   */
  public LockerCardView mLauncherCard;

  /**
   * Uses DEFAULT_AD_TAG_POS, that is bottom right.
   */
  public static LauncherListViewHolder holder(LayoutInflater inflater, ViewGroup parent,
      boolean disableAdTag) {
    return holder(inflater, parent, disableAdTag, DEFAULT_AD_TAG_POS);
  }

  public static LauncherListViewHolder holder(LayoutInflater inflater, ViewGroup parent,
      boolean disableAdTag, ViewUtils.AdTagPosition position) {
    return new LauncherListViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag,
        position);
  }

  public LauncherListViewHolder(View itemView, boolean disableAdTag) {
    this(itemView, disableAdTag, DEFAULT_AD_TAG_POS);
  }

  /**
   * position must be non-null. It is applied only when the card was found, right after the ad-tag
   * flag.
   */
  public LauncherListViewHolder(View itemView, boolean disableAdTag,
      @NonNull ViewUtils.AdTagPosition position) {
    super(itemView);
    mLauncherCard = (LockerCardView) itemView.findViewById(R.id.item);
    if (mLauncherCard != null) {
      mLauncherCard.setDisableAdTag(disableAdTag);
      mLauncherCard.updateAdTagPosition(position);
    }
  }

  public void setResource(Recommend recommend) {
    setResource(recommend, false);
  }

  /**
   * autoPlayGif is passed to the card unchanged; the one-argument form passes false.
   */
  public void setResource(Recommend recommend, boolean autoPlayGif) {
    // The card is not null-checked here, so the layout must contain the item id.
    mLauncherCard.setResource(recommend, autoPlayGif);
  }
}
