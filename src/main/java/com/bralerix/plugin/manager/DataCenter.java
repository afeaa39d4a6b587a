/*
 * Lazily created singleton that holds one Gson instance configured to write null fields, so
 * callers share one serializer instead of building their own.
 */
package com.bralerix.plugin.manager;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class DataCenter {

    public static String TAG = DataCenter.class.getSimpleName();

    private static DataCenter instance;
    public static synchronized DataCenter getInstance() {
        if (instance == null) {
            instance = new DataCenter();
        }
        return instance;
    }

    private Gson gson;

    private DataCenter() {
        if (gson == null) {
            gson = new GsonBuilder().serializeNulls().create();
        }
    }

    @NonNull
    public Gson getGson() {
        return gson;
    }
}
