/*
 * Turns a category key into a display title by removing a leading "theme_" and capitalising the
 * character that follows it.
 */
package com.obtetix.lib.utils;

import android.support.annotation.NonNull;

public class KikaWallpaperCategoryUtils {

    private static final String KEY_PREFIX = "theme_";

    @NonNull
    public static String getDisplayTitleByCategoryKey(@NonNull String categoryKey) {
        int index = KEY_PREFIX.length();
        // Only keys that start with the prefix and have at least one character after it change:
        // "theme_nature" becomes "Nature", while "theme_" and "nature" are returned as given.
        if (categoryKey.length() > index && categoryKey.indexOf(KEY_PREFIX) == 0) {
            StringBuilder sb = new StringBuilder(
                    categoryKey.substring(index + categoryKey.indexOf(KEY_PREFIX)));
            sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
            categoryKey = sb.toString();
        }

        return categoryKey;
    }
}
