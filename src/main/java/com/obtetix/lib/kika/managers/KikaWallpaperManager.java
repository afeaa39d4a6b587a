package com.obtetix.lib.kika.managers;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the wallpaper thumbnails the lists have loaded, by thumbnail URL, so the detail pager can
 * show one while the full image loads.
 */
public class KikaWallpaperManager {

    /**
     * This plain HashMap is not synchronized. Entries are only added or replaced, so each kept
     * drawable lives as long as the class.
     */
    private static final Map<String, Drawable> sCachedThumbnails = new HashMap<>();

    public static Drawable getCachedThumbnail(String url) {
        return sCachedThumbnails.get(url);
    }

    /**
     * A later drawable for the same url replaces the earlier one.
     */
    public static void setCachedThumbnail(Drawable drawable, String url) {
        sCachedThumbnails.put(url, drawable);
    }
}
