package com.obtetix.app;

import android.content.Context;

import com.obtetix.lib.App;

/**
 * A pass-through to the library's App that holds no state of its own.
 */
public class AppHolder {

    /**
     * The application context that the app hands to the library as it starts; null before that.
     */
    public static Context getApplicationContext() {
        return App.getContext();
    }
}
