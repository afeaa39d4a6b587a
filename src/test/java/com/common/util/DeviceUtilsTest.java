/*
 * Compares com.common.util.DeviceUtils with com.obtetix.util.DeviceUtils on a German-locale
 * device. Both report the language, the Android ID and a UID that is the MD5 of that ID plus the
 * Wi-Fi MAC. The com.obtetix version also gives an MD5 of the ID alone and a country that follows
 * the SIM country once one is set.
 */
package com.common.util;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

    @Test
    @Config(qualifiers = "de")
    public void bothGiveLanguageAndDeviceIdsAndTheLibOneTheCountry() {
        Application app = RuntimeEnvironment.getApplication();
        // The platform forwards Settings.System reads of ANDROID_ID to Secure; Robolectric does not.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "aid42");
        // The MAC is read from Robolectric's WifiManager rather than hard-coded, so the expected
        // UID follows whatever the shadow reports.
        String mac = ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
        assertEquals("de", DeviceUtils.getLanguage(app));
        assertEquals("de", com.obtetix.util.DeviceUtils.getLanguage(app));
        assertEquals("aid42", DeviceUtils.getAid(app));
        assertEquals("aid42", com.obtetix.util.DeviceUtils.getAid(app));
        assertEquals(MD5.getMD5("aid42" + mac), DeviceUtils.getUID(app));
        assertEquals(MD5.getMD5("aid42" + mac), com.obtetix.util.DeviceUtils.getUID(app));
        assertEquals(MD5.getMD5("aid42"), com.obtetix.util.DeviceUtils.getMD5Aid(app));

        // Before a SIM country is set, getICC gives "us" and getCountry falls back to the default
        // locale's country; after setSimCountryIso("fr") both return "fr".
        assertEquals("us", com.obtetix.util.DeviceUtils.getICC(app));
        assertEquals(Locale.getDefault().getCountry(), com.obtetix.util.DeviceUtils.getCountry(app));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso("fr");
        assertEquals("fr", com.obtetix.util.DeviceUtils.getICC(app));
        assertEquals("fr", com.obtetix.util.DeviceUtils.getCountry(app));
    }
}
