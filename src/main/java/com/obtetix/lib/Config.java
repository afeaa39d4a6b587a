/*
 * Static fields hold each value as set, and the getters read them back, so a getter called before
 * its setter returns the field's default: null, 0, false, or NO_SIZE for the item sizes.
 */
package com.obtetix.lib;

import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;

import com.obtetix.lib.ui.BaseDetailActivity;

/**
 * The settings the app gives the library as it starts.
 */
public class Config {

    /**
     * An item size that is not set: cards then let Glide size their images from the view.
     */
    public static final int NO_SIZE = -1;

    private static String sProductName;
    private static String sAppPackageName;
    private static int sAppVersionCode;
    private static String sAppVersionName;
    /**
     * Stays 0 until setAppIconRes is called, and 0 is not a valid drawable resource id.
     */
    @DrawableRes
    private static int sAppIconRes;
    private static String sAdmobNativeIdLauncher;
    private static String sAdmobInsDefault;
    private static String sAdmobNativeIdDetailedView;
    /**
     * A packed ARGB color int; left at 0, it reads as fully transparent.
     */
    @ColorInt
    private static int sAdInstallButtonColor;
    private static boolean sAdButtonWithAnimation;
    /**
     * Both sizes start at NO_SIZE, so getRecommendItemWidth and getRecommendItemHeight return -1
     * until the fields are changed.
     */
    private static int sRecommendItemWidth = NO_SIZE;
    private static int sRecommendItemHeight = NO_SIZE;
    /**
     * Null until assigned, so readers of getDetailStatusChangeListener must handle null.
     */
    private static BaseDetailActivity.StatusChangedListener sDetailStatusChangeListener;

    public static void setProductName(String productName) {
        sProductName = productName;
    }

    /**
     * Replaces the package name, version code and version name together in one call.
     */
    public static void setAppDefaults(String packageName, int versionCode, String versionName) {
        sAppPackageName = packageName;
        sAppVersionCode = versionCode;
        sAppVersionName = versionName;
    }

    public static void setAppIconRes(@DrawableRes int appIconRes) {
        sAppIconRes = appIconRes;
    }

    @DrawableRes
    public static int getAppIconRes() {
        return sAppIconRes;
    }

    /**
     * Each id setter overwrites the previous value and checks nothing, so a null or empty id is
     * stored as given.
     */
    public static void setAdmobNativeIdLauncher(String id) {
        sAdmobNativeIdLauncher = id;
    }

    public static String getAdmobNativeIdLauncher() {
        return sAdmobNativeIdLauncher;
    }

    public static void setAdmobInsDefault(String id) {
        sAdmobInsDefault = id;
    }

    public static void setAdmobNativeIdDetailedView(String id) {
        sAdmobNativeIdDetailedView = id;
    }

    public static String getAdmobNativeIdDetailedView() {
        return sAdmobNativeIdDetailedView;
    }

    public static void setAdInstallButtonColor(@ColorInt int color) {
        sAdInstallButtonColor = color;
    }

    @ColorInt
    public static int getAdInstallButtonColor() {
        return sAdInstallButtonColor;
    }

    public static void setAdButtonWithAnimation(boolean withAnimation) {
        sAdButtonWithAnimation = withAnimation;
    }

    public static boolean getAdButtonWithAnimation() {
        return sAdButtonWithAnimation;
    }

    public static int getRecommendItemWidth() {
        return sRecommendItemWidth;
    }

    public static int getRecommendItemHeight() {
        return sRecommendItemHeight;
    }

    public static BaseDetailActivity.StatusChangedListener getDetailStatusChangeListener() {
        return sDetailStatusChangeListener;
    }
}
