/*
 * Builds Google Play store links that carry a referrer query and a random 22-character campaign
 * suffix, opens them, and answers simple package questions. gotoGooglePlay picks a getPromotionUrl
 * overload by whether a type is given. The Context overload derives the tag from the caller's own
 * package name through getPkgNameSuffix, then delegates to the String overload. That overload
 * appends getRandomString, which reads the static sCharPool filled once by the static initializer.
 */
package com.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Random;

@SuppressWarnings("unused")
public class PackageUtil {

    /**
     * Shared pool of ASCII letter and digit bytes; getRandomString indexes into it, so it must
     * hold 62 entries for every index to be reachable.
     */
    static ArrayList<Byte> sCharPool = new ArrayList<>();

    private static final String MARKET_SUFFIX = "&referrer=utm_source%3Dgoogle%26utm_medium%3Dorganic%26utm_term%3Dsimply+keyboard&pcampaignid=APPU_1_";

    public static final String HILOCKER_PKG_NAME = "com.hilocker";
    public static final String WALLPAPER_PKG_NAME = "com.kika.wallpaper";
    public static final String FB_PKG_NAME = "com.facebook.katana";

    private static final String KIKA_LAUNCHER_CPL = "com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher"; // CPL
    private static final String KIKA_LAUNCHER_MPL = "com.app.free.theme.wallpaper.lock.screen.security.smooth.efficiency.kika.launcher"; // MPL
    private static final String KIKA_LAUNCHER_EPL = "com.free.live.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.emoji.phone.launcher";
    /**
     * Five launcher package names joined with "|", with the CPL, MPL and EPL constants first and
     * in that order.
     */
    public static final String KIKA_LAUNCHER_PKG_NAME_IN_ORDER = KIKA_LAUNCHER_CPL
            + "|" + KIKA_LAUNCHER_MPL
            + "|" + KIKA_LAUNCHER_EPL
            + "|" + "com.emoji.maker.animoji.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.launcher"
            + "|" + "com.free.live.hd.theme.wallpaper.lock.screen.security.smooth.efficiency.live.phone.launcher";

    /**
     * Public mutable flag that starts false; nothing in this class assigns it.
     */
    public static boolean isFbInstalled = false;

    public static final String KIKA_THEME_PICKER_CLS_NAME = "com.android.launcher3.themes.ThemeCenterActivity";

    static {
        // Fills the 62-character pool used by getRandomString: 26 lowercase, then 26 uppercase,
        // then 10 digits, in that order.
        for (byte i = 'a'; i <= 'z'; i++) {
            sCharPool.add(i);
        }
        for (byte i = 'A'; i <= 'Z'; i++) {
            sCharPool.add(i);
        }
        for (byte i = '0'; i <= '9'; i++) {
            sCharPool.add(i);
        }
    }

    /**
     * Calling equals on the constant means a null pkgName simply yields false; the two methods
     * below work the same way.
     */
    public static boolean isColorPhoneLauncherPkg(@Nullable String pkgName) {
        return KIKA_LAUNCHER_CPL.equals(pkgName);
    }

    public static boolean isMePhoneLauncherPkg(@Nullable String pkgName) {
        return KIKA_LAUNCHER_MPL.equals(pkgName);
    }

    public static boolean isEmojiPhoneLauncherPkg(@Nullable String pkgName) {
        return KIKA_LAUNCHER_EPL.equals(pkgName);
    }

    /**
     * Returns silently when context is null or pck is empty. An empty type makes the referrer tag
     * the caller's package suffix, otherwise type itself is the tag. It first targets the Play
     * Store app, then retries with any ACTION_VIEW handler, and shows a toast if both fail.
     */
    public static void gotoGooglePlay(Context context, String pck, String type) {
        if (TextUtils.isEmpty(pck) || context == null) {
            return;
        }
        Intent intent = new Intent();
        try {
            intent.setAction(Intent.ACTION_VIEW);
            // GA URL
            if (TextUtils.isEmpty(type)) {
                intent.setData(Uri.parse(getPromotionUrl(pck, context)));
            } else {
                intent.setData(Uri.parse(getPromotionUrl(pck, type)));
            }
            intent.setPackage("com.android.vending");
            // NEW_TASK lets this start an activity from a context that is not an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            try {
                // Clearing the package lets any app that handles https URLs, such as a browser,
                // open the store page.
                intent.setPackage(null);
                context.startActivity(intent);
            } catch (Exception anfe) {
                Toast.makeText(context, "No market on the phone", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Example: pkg "com.a.b" and tag "x" give
     * ".../details?id=com.a.b&referrer=utm_source%3Dtheme_x%26utm_medium..." plus 22 random
     * characters. Neither pkg nor tag is URL-encoded, and a null tag becomes "theme_null".
     */
    public static String getPromotionUrl(@NonNull String pkg, String tag) {
        return "https://play.google.com/store/apps/details?id=" + pkg + "&referrer=utm_source%3Dtheme_" + tag
                + "%26utm_medium%3Dorganic%26utm_term%3Dwallpaper+locker&pcampaignid=APPU_1_" + getRandomString(22);
    }

    /**
     * Example: a caller whose package is "com.foo.bar" gets the tag "bar".
     */
    public static String getPromotionUrl(@NonNull String pkg, Context context) {
        return getPromotionUrl(pkg, getPkgNameSuffix(context.getPackageName()));
    }

    /**
     * Builds count random characters from sCharPool, e.g. count 22 gives a 22-character string of
     * letters and digits.
     */
    private static String getRandomString(int count) {
        Random random = new Random();
        byte[] buf = new byte[] {0};
        String result = "";
        for (int i = 0; i < count; i++) {
            // nextInt(62) gives 0 to 61, matching the pool size; the check below falls back to
            // index 0, 'a', if the pool is smaller.
            int idx = random.nextInt(62);
            if (idx >= sCharPool.size()) {
                idx = 0;
            }
            buf[0] = sCharPool.get(idx);
            // Each byte is an ASCII letter or digit, so it decodes to exactly one character.
            result += new String(buf);
        }
        return result;
    }

    /**
     * Any exception, including the not-found case, is reported as not installed.
     */
    public static boolean isPackageInstalled(@NonNull Context context, @NonNull String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null or empty input returns "theme"; otherwise it returns the text after the last dot, so
     * "com.foo.bar" gives "bar" and a name with no dot is returned whole, because lastIndexOf
     * gives -1 and the substring starts at 0.
     */
    public static String getPkgNameSuffix(String pkgName) {
        if (TextUtils.isEmpty(pkgName)) {
            return "theme";
        }
        return pkgName.substring(pkgName.lastIndexOf(".") + 1, pkgName.length());
    }
}
