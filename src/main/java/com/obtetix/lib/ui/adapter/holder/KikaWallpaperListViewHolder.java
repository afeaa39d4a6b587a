/*
 * Binds a wallpaper to a locker-style card and caches the loaded thumbnail. setResource points the
 * info's image at its thumbnail URL and hands the info to the card. When the card reports the
 * drawable ready, it is stored through KikaWallpaperManager under that URL.
 */
package com.obtetix.lib.ui.adapter.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtetix.lib.R;
import com.obtetix.lib.kika.managers.KikaWallpaperManager;
import com.obtetix.lib.kika.model.KikaWallpaperInfo;
import com.obtetix.lib.kika.widget.AbsCardView;
import com.obtetix.lib.kika.widget.LockerCardView;

public class KikaWallpaperListViewHolder extends RecyclerView.ViewHolder {
  private static final int LAYOUT = R.layout.item_locker_promotion;

  public LockerCardView mWallpaperCard;

  public static KikaWallpaperListViewHolder holder(LayoutInflater inflater, ViewGroup root,
      boolean disableAdTag) {
    return new KikaWallpaperListViewHolder(inflater.inflate(LAYOUT, root, false), disableAdTag);
  }

  public KikaWallpaperListViewHolder(View itemView, boolean disableAdTag) {
    super(itemView);
    mWallpaperCard = (LockerCardView) itemView.findViewById(R.id.item);
    if (mWallpaperCard != null) {
      mWallpaperCard.setDisableAdTag(disableAdTag);
    }
  }

  /**
   * The card is used without a null check, so the layout must contain the item id.
   */
  public void setResource(@NonNull final KikaWallpaperInfo info) {
    // Read once, so the cache key is the same URL that was written into info.image.
    final String thumbnailUrl = info.getThumbnailUrl();
    // Overwrites the caller's info.image with the thumbnail URL before the card receives the info.
    info.image = thumbnailUrl;
    mWallpaperCard.setResource(info, new AbsCardView.ResourceReadyListener() {
      @Override public void onResourceReady(Drawable resource) {
        KikaWallpaperManager.setCachedThumbnail(resource, thumbnailUrl);
      }
    });
  }
}
