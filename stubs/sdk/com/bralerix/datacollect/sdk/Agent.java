// Stand-in for the analytics SDK's agent, which RegistrationTask looks up by reflection.
package com.bralerix.datacollect.sdk;

import android.content.Context;
import android.provider.Settings;

public class Agent {

    public static String getAppKey() {
        return "analytics-stand-in-key";
    }

    public static String getChannel() {
        return "analytics-stand-in";
    }

    public static String getDeviceUID(Context context) {
        return "uid-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
