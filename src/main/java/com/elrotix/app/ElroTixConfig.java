/*
 * Holds app-wide settings in one eagerly created instance: the splash and main activity names and
 * classes, an alert icon resource id and a debug flag. Each setter returns that same instance, so
 * calls can be chained. The tracker setter keeps nothing here and hands its hook straight to the
 * Tracker singleton.
 */
package com.elrotix.app;

import android.app.Activity;

import com.elrotix.app.report.Tracker;

public class ElroTixConfig {

    /**
     * Created when the class loads, so getInstance never returns null and every caller shares the
     * same fields.
     */
    private static ElroTixConfig mInstance = new ElroTixConfig();

    private int mAlertIconId = 0;
    /**
     * Names start as empty strings and classes as null until set, so readers must handle those
     * defaults.
     */
    private String mMainActivityName = "";
    private String mSplashActivityName = "";

    private Class<? extends Activity> mMainActivityClass = null;
    private Class<? extends Activity> mSplashActivityClass = null;


    private boolean mIsDebug = false;

    private ElroTixConfig() {
    }

    public static ElroTixConfig getInstance() {
        return mInstance;
    }


    public ElroTixConfig setSplashActivityName(String name) {
        mSplashActivityName = name;
        return mInstance;
    }


    public String getSplashActivityName() {
        return mSplashActivityName;
    }

    public ElroTixConfig setSplashActivityClass(Class<? extends Activity> activityClass) {
        mSplashActivityClass = activityClass;
        return mInstance;
    }

    public Class<? extends Activity> getSplashActivityClass() {
        return mSplashActivityClass;
    }


    public ElroTixConfig setMainActivityName(String name) {
        mMainActivityName = name;
        return mInstance;
    }


    public String getMainActivityName() {
        return mMainActivityName;
    }


    public ElroTixConfig setMainActivityClass(Class<? extends Activity> activityClass) {
        mMainActivityClass = activityClass;
        return mInstance;
    }

    public Class<? extends Activity> getMainActivityClass() {
        return mMainActivityClass;
    }

    public ElroTixConfig setAlertIcon(int id) {
        mAlertIconId = id;
        return mInstance;
    }

    public int getAlertIconId() {
        return mAlertIconId;
    }

    public int getAdRes() {
        return 0;
    }

    public ElroTixConfig setDebug(boolean isDebug) {
        mIsDebug = isDebug;
        return mInstance;
    }

    public boolean isDebug() {
        return mIsDebug;
    }

    @SuppressWarnings("UnusedReturnValue")
    public ElroTixConfig setTracker(Tracker.TrackerHook hook) {
        Tracker.getInstance().enableReport(hook);
        return mInstance;
    }
}
