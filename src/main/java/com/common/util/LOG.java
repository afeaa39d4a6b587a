/*
 * The static sLogSwitch gates e and d, and Builder's only job is to flip that switch.
 */
package com.common.util;

import android.util.Log;

public class LOG {

    private static final String TAG = "LOG";

    /**
     * On by default, so messages print until setLogSwitch(false) is called.
     */
    private static boolean sLogSwitch = true;

    public static class Builder {

        public Builder setLogSwitch(boolean logSwitch) {
            sLogSwitch = logSwitch;
            return this;
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (sLogSwitch) {
            Log.e(tag, msg);
        }
    }

    public static void d(String msg) {
        if (sLogSwitch) {
            Log.d(TAG, msg);
        }
    }
}
