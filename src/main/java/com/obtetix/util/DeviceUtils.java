/*
 * Reads device identity and locale facts from Android system services and Build fields. Country
 * lookups prefer the SIM country ISO: getICC falls back to "us", and getCountry falls back to the
 * default locale's country. getUID takes the MD5 of the Android ID joined with the Wi-Fi MAC,
 * while getMD5Aid hashes the Android ID alone. Every method is static and stands alone, and no
 * result is cached.
 */
package com.obtetix.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.common.util.MD5;

import java.util.Locale;

/**
 * The type device utils.
 */
public class DeviceUtils {

    /**
     * Get isocode by TelephonyManager
     *
     * @param context the context
     *
     * @return the ICC
     */
	public final static String getICC(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String result = telephonyManager.getSimCountryIso();
        // 获取不到国家码暂定返回US
        return TextUtils.isEmpty(result) ? "us" : result;
	}

	public final static String getDeviceBaseInfo() {
		// Each entry goes on its own line as "LABEL: value", with a newline before every entry
		// after the first, so the text has no trailing newline.
		String msg = "";
        msg += "BOARD: " + android.os.Build.BOARD;
        msg += "\nBOOTLOADER: " + android.os.Build.BOOTLOADER;
        msg += "\nBRAND: " + android.os.Build.BRAND;
        msg += "\nDEVICE: " + android.os.Build.DEVICE;
        msg += "\nDISPLAY: " + android.os.Build.DISPLAY;
        msg += "\nFINGERPRINT: " + android.os.Build.FINGERPRINT;
        msg += "\nHARDWARE: " + android.os.Build.HARDWARE;
        msg += "\nHOST: " + android.os.Build.HOST;
        msg += "\nID: " + android.os.Build.ID;
        msg += "\nMANUFACTURER: " + android.os.Build.MANUFACTURER;
        msg += "\nMODEL: " + android.os.Build.MODEL;
        msg += "\nPRODUCT: " + android.os.Build.PRODUCT;
        msg += "\nRADITAGSO: " + android.os.Build.TAGS;
        msg += "\nTIME: " + android.os.Build.TIME;
        msg += "\nTYPE: " + android.os.Build.TYPE;
        msg += "\nUSER: " + android.os.Build.USER;
        msg += "\nVERSION.RELEASE: " + android.os.Build.VERSION.RELEASE;
        msg += "\nVERSION.CODENAME: " + android.os.Build.VERSION.CODENAME;
        msg += "\nVERSION.INCREMENTAL: " + android.os.Build.VERSION.INCREMENTAL;
        msg += "\nVERSION.SDK_INT: " + android.os.Build.VERSION.SDK_INT;
		return msg;
	}

	/**
	 * Gets Language.
	 *
	 * @param context the context
	 * @return the string
	 */
	public static final String getLanguage(final Context context) {
		// With a null context the method returns the four-letter string "null", not a null
		// reference.
		String lang = "null";
		if (null != context) {
			lang = context.getResources().getConfiguration().locale
					.getLanguage();
		}
		return lang;
	}

	public static String getUID(Context ctx){
		String uid = "";
		try {
			String aid = getAid(ctx);
			// The MAC is appended right after the Android ID before hashing. Any exception during
			// either lookup or the hashing leaves uid as the empty string.
			uid = MD5.getMD5(aid + getWifiMac(ctx));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uid;
	}
	
	/**
	 * Gets the Wi-Fi MAC address.
	 */
	private static String getWifiMac(Context context) {
		WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wInfo = wm.getConnectionInfo();
		// With no connection info the MAC is empty, so getUID then hashes the Android ID alone and
		// matches getMD5Aid.
		if (wInfo == null) return "";
		return wInfo.getMacAddress();
	}
	
	public static boolean isSamsung() {
        // Both names are compared in lowercase, so a model starting with "nexus" from a
        // manufacturer starting with "samsung" returns false.
        return Build.MANUFACTURER.toLowerCase().startsWith("samsung") && !Build.MODEL.toLowerCase().startsWith("nexus");
    }
	
	public static String getAid(Context context){
		if (context == null) return "";
        // A null context and a null lookup result both give an empty string, so this method never
        // returns null.
        String aid = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (aid == null) return "";
		return aid;
	}
	
	public static String getMD5Aid(Context context){
		return MD5.getMD5(getAid(context));
	}
	
	public static String getCountry(Context ctx){
		// The locale country is kept unless the SIM reports a non-empty ISO code. An exception in
		// the telephony lookup also keeps the locale value.
		String country = Locale.getDefault().getCountry();
    	try {
    		if(ctx != null){
    			TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
    			String simCountry = tm.getSimCountryIso();
    			if(simCountry != null && !simCountry.isEmpty()){
    				country = simCountry;
    			}
    		}
    	} catch (Exception e) {
    		return country;
		}
    	return country;
	}

}
