/*
 * Opens Play Store pages for promoted apps, falls back to a browser, and builds the tracking links
 * used for this. For launcher promotions it takes a utm_source from shared preferences and fills
 * the Android ID into a click-tracking URL that a preload service opens. It then sends the user to
 * a Play Store URL whose referrer carries the campaign parameters.
 */
package com.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.common.R;
import com.common.service.PreLoadWebviewService;

public class GooglePlay {

    /**
     * Click-tracking URL templates whose %s slots are filled by String.format; the three launcher
     * templates have a single slot, for the device ID.
     */
    private static final String URL_KIKA = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_KEYBOARD_CAMPAIGN_ID&network_id=6005&device_id=%s&device_id_type=android_id&site_id=%s&append_app_conv_trk_params=1";
    private static final String URL_PRO  = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_PRO_CAMPAIGN_ID&network_id=6005&device_id=%s&device_id_type=android_id&site_id=%s&append_app_conv_trk_params=1";

    public static final String URL_LAUNCHER_THEME_EPL = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_EMOJI_LAUNCHER_CAMPAIGN_ID&network_id=8232&site_id=1&device_id=%s";
    public static final String URL_LAUNCHER_THEME_MPL = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_LAUNCHER_CAMPAIGN_ID&network_id=8232&site_id=1&device_id=%s";
    public static final String URL_LAUNCHER_THEME_CPL = "https://control.kochava.com/v1/cpi/click?campaign_id=YOUR_COLOR_LAUNCHER_CAMPAIGN_ID&network_id=8232&site_id=1&device_id=%s";

    public static final String KIKA_PKG_NAME = "com.qisiemoji.inputmethod";
    public static final String PRO_PKG_NAME  = "com.emoji.coolkeyboard";

    public static final String IKEY_PKG_NAME = "com.emoji.ikeyboard";

    private static final Uri MARKET_DETAILS_URI  = Uri.parse("market://details?id=");

    /**
     * 打开Google Play的方式是：
     * 1）先尝试直接打开Google  Play，并定位到相应的页面
     * 2）如果打开失败，则调用浏览器的方式打开相应的页面
     */
    public static boolean startGooglePlayOrByBrowser(Context context, String uri) {
        // Stays true when the Play Store activity starts; otherwise it takes the browser result,
        // so false means both attempts failed.
        boolean isGoogleMarket = true;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            // Naming the Play Store activity explicitly makes startActivity throw when that app is
            // missing, which sends control to the browser fallback.
            intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
            // NEW_TASK lets a context that is not an Activity start the activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            context.startActivity(intent);
        } catch (Exception e) {
            isGoogleMarket = openBrowser(context, uri);
        }
        return isGoogleMarket;
    }

    public static boolean openBrowser(Context context, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A stored utm_source of abc gives theme_launcher_abc, while a missing preference file or an
     * empty value gives just theme_launcher_.
     */
    public static void startGooglePlayByKochavaForLauncher(String pkgName, Context context, @Nullable String url) {
        SharedPreferences sp = SharedPreferenceUtil.getDefault(context);
        String utmSource = null;
        if (sp != null) {
            utmSource = sp.getString("utm_source", "");
        }
        startGooglePlayByKochavaForLauncher(pkgName, context, !TextUtils.isEmpty(utmSource) ? "theme_launcher_" + utmSource : "theme_launcher_", url);
    }

    private static void startGooglePlayByKochavaForLauncher(String pkgName, Context context, @NonNull String utmSource, @Nullable String url) {
        if (context == null) {
            LOG.e("context is null");
            return;
        } else {
            try {
                if (TextUtils.isEmpty(url)) {
                    PackageUtil.gotoGooglePlay(context, pkgName, utmSource);
                } else {
                    // The Android ID fills the %s slot, and an empty ID from getAid leaves that
                    // parameter blank.
                    url = String.format(url, DeviceUtils.getAid(context));
                    String marketUrl = getPromotionUrl(pkgName, context.getString(
                            R.string.app_name), context.getPackageName(), utmSource);

                    // 先预加载到用户点击的链接
                    Intent intentSrv = new Intent(context, PreLoadWebviewService.class);
                    // Hands the click URL to the preload service and then opens the store page
                    // with the campaign referrer.
                    intentSrv.putExtra("extra_url", url);
                    context.startService(intentSrv);

                    startGooglePlayOrByBrowser(context, marketUrl);
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException, which startService can raise when the app is not
                // allowed to start a service, is only printed and ends the call without opening
                // the store.
                e.printStackTrace();
            }
        }
    }

    /**
     * The referrer value is percent-encoded, with %3D for = and %26 for &. It decodes to
     * utm_source, utm_medium set to the app name, utm_campaign=theme, an empty utm_term and
     * utm_content set to this app's package, and it ends in &.
     */
    private static String getPromotionUrl(@NonNull String pkgName, String appName, @NonNull String packageName, @NonNull String utmSource) {
        return "https://play.google.com/store/apps/details?id=" + pkgName +
                "&referrer=utm_source%3D" + utmSource +
                "%26utm_medium%3D" + appName +
                "%26utm_campaign%3Dtheme%26utm_term%3D%26utm_content%3D" + packageName + "%26";
    }

}
