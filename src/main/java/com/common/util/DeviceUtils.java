/*
 * Reads device identifiers and the current language from Android system services, and returns
 * empty strings when they are not available.
 */
package com.common.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

public class DeviceUtils {
    public static final String PREF_GA_ID = "pref_ga_id";

    private static String sGAId;

    /**
     * Returns the literal text null when no context is given.
     */
    public static final String getLanguage(Context context) {
        return context == null ? "null" : context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Hashes the Android ID joined with the Wi-Fi MAC address; any exception along the way yields
     * an empty string.
     */
    public static String getUID(Context context) {
        String uid = "";
        try {
            String aid = DeviceUtils.getAid(context);
            String wifiMac = DeviceUtils.getWifiMac(context);

            uid = MD5.getMD5(aid + wifiMac);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return uid;
    }

    private static String getWifiMac(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();

        return info == null ? "" : info.getMacAddress();
    }

    /**
     * Empty when the context is null or the setting has no value.
     */
    public static String getAid(Context ctx) {
        String aid = "";
        if (ctx == null)
            return aid;

        aid = Settings.System.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (aid == null) {
            aid = "";
        }

        return aid;
    }
}
