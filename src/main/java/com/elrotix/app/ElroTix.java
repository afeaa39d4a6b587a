package com.elrotix.app;

import android.content.Context;

import com.obtetix.util.AsyncSharedPrefs;

/**
 * The push module's front: its settings and its own preferences file. Its start registers the
 * push token with the user registry.
 */
public class ElroTix {

    private static final String PREFS_NAME = "elrotix_prefs";

    private static AsyncSharedPrefs sSharedPrefs;

    public static void init(Context context) {
        // Only the first call creates the prefs and registers the token. getSharedPrefs returns
        // null before that call.
        if (sSharedPrefs == null) {
            sSharedPrefs = new AsyncSharedPrefs(PREFS_NAME);
            RegistrationTask.sendRegistrationToServer(context, RegistrationTask.ACTION_REGISTER);
        }
    }

    public static ElroTixConfig getConfigInstance() {
        return ElroTixConfig.getInstance();
    }

    public static AsyncSharedPrefs getSharedPrefs() {
        return sSharedPrefs;
    }
}
