/*
 * Copies fields between the kika models (Recommend, Theme) and the app-side Launcher and MNXNTheme
 * models, building one new object per call. Each converter assigns fields directly with no deep
 * copy, and target fields with no counterpart keep whatever the target's constructor leaves in
 * them.
 */
package com.obtetix.lib.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.obtetix.lib.kika.model.Launcher;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.Theme;
import com.obtetix.lib.nxn.model.app.MNXNTheme;

import java.util.ArrayList;
import java.util.List;

public class ConvertUtils {

    /**
     * Convert {@link Recommend} to {@link Launcher}
     *
     * @param recommend {@link Recommend} to be converted
     * @return converted {@link Launcher}
     */
    @NonNull
    public static Launcher toLauncher(@NonNull Recommend recommend) {
        // The source's image field becomes the launcher's icon; every other copied field keeps its
        // name.
        Launcher launcher = new Launcher();
        launcher.key = recommend.key;
        launcher.name = recommend.name;
        launcher.description = recommend.description;
        launcher.icon = recommend.image;
        launcher.url = recommend.url;
        launcher.pkgName = recommend.pkgName;
        launcher.subScript = recommend.subScript;
        launcher.imgGif = recommend.imgGif;

        return launcher;
    }

    @NonNull
    public static MNXNTheme toMNXNTheme(@NonNull Theme theme) {
        // All thirteen fields copied here have the same name on both sides.
        MNXNTheme mnxnTheme = new MNXNTheme();
        mnxnTheme.id = theme.id;
        mnxnTheme.key = theme.key;
        mnxnTheme.name = theme.name;
        mnxnTheme.size = theme.size;
        mnxnTheme.description = theme.description;
        mnxnTheme.icon = theme.icon;
        mnxnTheme.priority = theme.priority;
        mnxnTheme.startNumber = theme.startNumber;
        mnxnTheme.preview = theme.preview;
        mnxnTheme.url = theme.url;
        mnxnTheme.downloadUrl = theme.downloadUrl;
        mnxnTheme.pkgName = theme.pkgName;
        mnxnTheme.carouselIcon = theme.carouselIcon;
        return mnxnTheme;
    }

    @Nullable
    public static List<MNXNTheme> themeListToMNXNThemeList(@Nullable List<Theme> themeList) {
        // A null input list gives null rather than an empty list, while any non-null list, even an
        // empty one, gives a new ArrayList. Null elements are skipped, so the result can be
        // shorter than the input: three themes with one null among them give two MNXNThemes in the
        // same order.
        List<MNXNTheme> mnxnThemeList = null;
        if (themeList != null) {
            mnxnThemeList = new ArrayList<>();
            for (Theme theme : themeList) {
                if (theme != null) {
                    mnxnThemeList.add(toMNXNTheme(theme));
                }
            }
        }
        return mnxnThemeList;
    }



    @NonNull
    public static Recommend toRecommend(@NonNull MNXNTheme mnxnTheme) {
        // Only seven fields carry over, and the theme's icon fills Recommend.image, the reverse of
        // the mapping in toLauncher; id, size, priority, preview, startNumber and carouselIcon are
        // dropped.
        Recommend recommend = new Recommend();
        recommend.key = mnxnTheme.key;
        recommend.name = mnxnTheme.name;
        recommend.description = mnxnTheme.description;
        recommend.image = mnxnTheme.icon;
        recommend.url = mnxnTheme.url;
        recommend.downloadUrl = mnxnTheme.downloadUrl;
        recommend.pkgName = mnxnTheme.pkgName;
        return recommend;
    }
}
