/*
 * Works out from the build flavor which host package this theme package depends on, and builds the
 * explicit broadcasts used to talk to that host. getMainProgramPackage is the hub: for the two
 * BUILD_FLAVOR_KIKA* flavors it returns the first installed entry of
 * BuildConfig.COMPAT_KIKA_LAUNCHER_PACKAGE_LIST, falling back to the first entry of a built-in
 * list, and for every other flavor it returns a fixed package. The intent builders prefix that
 * package to the action and extra suffixes declared here and target a receiver class inside it, so
 * the action and extra names change with whichever host is found. checkIfNeedToGoPlayStore uses
 * the same package to decide whether the host still has to be installed.
 */
package com.bralerix.plugin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.common.util.PackageUtil;
import com.bralerix.plugin.BuildConfig;
import com.bralerix.plugin.manager.App;

public class ThemeFlavorPackageUtils {

    /**
     * A regular expression for split, so the pipe is escaped; "a|b" yields {"a", "b"}.
     */
    private static final String PKG_DELIM = "\\|";

    /**
     * 返回当前专题包依赖的主程序包名
     *
     * @return 主程序包名
     */
    @NonNull
    public static String getMainProgramPackage() {
        String mainPkg;
        if (isHiLockerFlavor()) {
            mainPkg = "com.hilocker";
        } else if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
            Context context = App.getContext();
            String pkgList = BuildConfig.COMPAT_KIKA_LAUNCHER_PACKAGE_LIST;
            String[] pkgArray = parseLauncherList(pkgList);
            // Scans in list order, so the earliest installed package wins when several are
            // present.
            for (String kikaLauncherPkg : pkgArray) {
                if (PackageUtil.isPackageInstalled(context, kikaLauncherPkg)) {
                    return kikaLauncherPkg;
                }
            }
            // 未安装任何包，则返回第一个
            pkgArray = parseLauncherList("com.call.flash.theme.emoji.wallpaper.lock.screen.security.smooth.efficiency.color.phone.launcher|com.app.free.theme.wallpaper.lock.screen.security.smooth.efficiency.kika.launcher|com.free.live.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.emoji.phone.launcher|com.emoji.maker.animoji.theme.wallpaper.lock.screen.security.smooth.efficiency.memoji.launcher|com.free.live.hd.theme.wallpaper.lock.screen.security.smooth.efficiency.live.phone.launcher");
            // With none installed, the built-in list is split on the pipe and its first entry is
            // returned without checking it is installed.
            return pkgArray[0];
        } else {
            mainPkg = "com.hilocker";
        }
        return mainPkg;
    }

    @NonNull
    private static String[] parseLauncherList(@NonNull String launcherList) {
        // An empty argument falls back to the BuildConfig list, so callers always get an array
        // back from split.
        return TextUtils.isEmpty(launcherList)
                ? BuildConfig.COMPAT_KIKA_LAUNCHER_PACKAGE_LIST.split(
                PKG_DELIM)
                : launcherList.split(PKG_DELIM);
    }

    /**
     * 返回当前是否hiLocker包
     */
    public static final boolean isHiLockerFlavor() {
        return (BuildConfig.FLAVOR.equals(BUILD_FLAVOR_HILOCKER));
    }

    /**
     * 返回当前是否KikaLauncherFlavor
     */
    public static final boolean isKikaLauncherFlavor() {
        return (BuildConfig.FLAVOR.equals(BUILD_FLAVOR_KIKALAUNCHER));
    }

    /**
     * 返回当前是否KikaWallpaperFlavor
     */
    public static final boolean isKikaWallpaperFlavor() {
        return (BuildConfig.FLAVOR.equals(BUILD_FLAVOR_KIKAWALLPAPER));
    }

    /**
     * Matched against BuildConfig.FLAVOR with case-sensitive equals, so each value must match its
     * build flavor name exactly.
     */
    public static final String BUILD_FLAVOR_HILOCKER = "pack";

    public static final String BUILD_FLAVOR_KIKALAUNCHER = "kikalauncher";

    public static final String BUILD_FLAVOR_KIKAWALLPAPER = "kikaWallpaper";

    /**
     * Every action and extra constant here is a suffix appended to the package from
     * getMainProgramPackage, so the full name depends on which host was found.
     */
    private static final String ACTION_GO_TO_LAUNCHER_AFTER_THEME_APPLIED =
            ".action_GO_TO_LAUNCHER_AFTER_THEME_APPLIED";

    // Launcher专辑专题包 - 选择主题场景
    private static final String ACTION_APPLY_THEME_SUFFIX =
            ".action.APPLY_THEME_ONLY";
    private static final String EXTRA_THEME_PACKAGE_NAME_SUFFIX =
            ".extra.THEME_PACKAGE_NAME";

    // Launcher专辑专题包-应用壁纸场景
    private static final String ACTION_SET_WALLPAPER_COMPLETE_SUFFIX =
            ".action.SET_WALLPAPER_COMPLETE";
    private static final String EXTRA_SET_WALLPAPER_RESULT_SUFFIX =
            ".extra.SET_WALLPAPER_RESULT";

    public static String getPlayStoreReferrer() {
        String playStoreReferrer = null;
        if (BuildConfig.FLAVOR.equals(BUILD_FLAVOR_HILOCKER)) {
            playStoreReferrer = "locker theme";
        } else if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
            playStoreReferrer = "launcher theme";
        }
        // Null for any flavor other than the three listed.
        return playStoreReferrer;
    }

    /**
     * Launcher专辑专题包应用专题命令
     *
     * @param context 当前context
     * @return Intent
     */
    public static Intent getIntentToNotifyMainProgramToApplyTheme(@NonNull Context context) {
        Intent intent = null;
        try {
            intent = new Intent();
            if (isHiLockerFlavor()) {
                intent.setAction("com.hilocker.independent_pkg_wallpaper_applied");
                intent.putExtra("PKG_NAME", context.getPackageName());
                // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach the host even if it has
                // not been launched since install or was force-stopped; the explicit component
                // limits delivery to that one receiver.
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName("com.hilocker",
                        "com.hilocker.receiver.IndependentPkgWallpaperReceiver"));
            } else if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
                // Both the action and the extra key carry the host prefix, e.g. host +
                // ".extra.THEME_PACKAGE_NAME" holds this package's name.
                String mainPkg = getMainProgramPackage();
                intent.setAction(mainPkg + ACTION_APPLY_THEME_SUFFIX);
                intent.putExtra(mainPkg + EXTRA_THEME_PACKAGE_NAME_SUFFIX, context.getPackageName());
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName(mainPkg,
                        "com.android.launcher3.receivers.ThemeApplyReceiver"));
            }
        } catch (Exception e) {
            intent = null;
        }
        // For a flavor outside both branches this is a bare Intent with no action or component,
        // not null; null comes only from an exception.
        return intent;
    }

    /**
     * 将设置壁纸结果通知给主程序
     *
     * @param context 当前context
     * @param result  是否设置成功
     * @return intent
     */
    public static Intent getIntentToNotifyMainProgramSetWallpaperResult(
            @NonNull Context context, boolean result) {
        Intent intent = null;
        try {
            intent = new Intent();
            // Only the two launcher-style flavors get a filled-in intent; the locker flavor gets a
            // bare Intent back.
            if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
                String mainPkg = getMainProgramPackage();
                intent.setAction(mainPkg + ACTION_SET_WALLPAPER_COMPLETE_SUFFIX);
                intent.putExtra(mainPkg + EXTRA_SET_WALLPAPER_RESULT_SUFFIX, result);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName(mainPkg,
                        "com.android.launcher3.receivers.ThemeApplyReceiver"));
            }
        } catch (Exception e) {
            intent = null;
        }
        return intent;
    }

    /**
     * 通知主程序壁纸/图标应用结束后直接返回首页
     *
     * @param context 当前context
     */
    public static void sendGoToLauncherAfterThemeApplied(@NonNull Context context) {
        try {
            Intent intent = new Intent();
            if (isKikaLauncherFlavor() || isKikaWallpaperFlavor()) {
                String mainPkg = getMainProgramPackage();
                intent.setAction(mainPkg + ACTION_GO_TO_LAUNCHER_AFTER_THEME_APPLIED);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                intent.setComponent(new ComponentName(mainPkg,
                        "com.android.launcher3.receivers.ThemeApplyReceiver"));
                // Sent only inside the flavor branch; other flavors send nothing, and any
                // exception is swallowed so the caller never sees a failure.
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 逻辑判断 - 是否需要前往Google Play下载应用
     *
     * @param context 当前context
     * @return 是否需要前往PlayStore
     */
    public static boolean checkIfNeedToGoPlayStore(@NonNull Context context) {
        // Defaults to true, so a host that is not installed (getPackageInfo throws) means the
        // store must be opened.
        boolean result = true;
        String pkgName = getMainProgramPackage();
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
            if (isHiLockerFlavor()) {
                // For the locker flavor, an installed host still needs the store when its
                // versionCode is 200210 or lower.
                result = !(packageInfo.versionCode > 200210);
            } else {
                // For other flavors any installed host is enough; getPackageInfo throws rather
                // than returning null for a missing package, so this line yields false whenever it
                // is reached.
                result = !(packageInfo != null);
            }
        } catch (Exception e) {
        }
        return result;
    }
}
