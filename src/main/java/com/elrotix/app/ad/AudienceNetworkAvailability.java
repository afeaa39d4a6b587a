/*
 * Reports whether the Audience Network NativeAd class can be loaded at runtime, returning false
 * when it is missing.
 */
package com.elrotix.app.ad;

public class AudienceNetworkAvailability {
    public static boolean checkAudienceNetworkAvailable() {
        try {
            Class<?> aClass = Class.forName("com.facebook.ads.NativeAd");
            return aClass != null;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }
}
