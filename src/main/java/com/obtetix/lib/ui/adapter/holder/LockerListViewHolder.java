/*
 * Wraps a locker promotion card. The factory inflates the shared promotion layout, the constructor
 * finds the card and sets its ad-tag flag, and setResource passes each Recommend straight to the
 * card.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.widget.LockerCardView;

public class LockerListViewHolder extends RecyclerView.ViewHolder {
  public static final int LAYOUT = R.layout.item_locker_promotion;

  public LockerCardView mLockerCard;

  public static LockerListViewHolder holder(LayoutInflater inflater, ViewGroup parent,
      boolean disableAdTag) {
    return new LockerListViewHolder(inflater.inflate(LAYOUT, parent, false), disableAdTag);
  }

  public LockerListViewHolder(View itemView, boolean disableAdTag) {
    super(itemView);
    mLockerCard = (LockerCardView) itemView.findViewById(R.id.item);
    if (mLockerCard != null) {
      mLockerCard.setDisableAdTag(disableAdTag);
    }
  }

  /**
   * Calls the card's one-argument setResource and assumes the card was found.
   */
  public void setResource(Recommend recommend) {
    mLockerCard.setResource(recommend);
  }
}
