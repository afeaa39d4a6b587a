/*
 * Sets up process-wide services when the app starts, and exposes static helpers for the app
 * context, manifest meta-data and a shared background thread. attachBaseContext installs MultiDex
 * first. onCreate then stores the instance, starts the worker thread, and initializes crash
 * reporting, tracking, ElroTix, ads, remote config, the com.obtetix.lib Config and App, and
 * deduplication in a fixed order. getContext returns null until onCreate has run. Memory callbacks
 * pass trim and low-memory signals on to Glide's caches.
 */
package com.bralerix.plugin.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.bumptech.glide.Glide;
import com.common.track.Tracker;
import com.common.util.LOG;
import com.common.util.PackageUtil;
import com.obtetix.lib.Config;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.activity.SplashActivity;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.deduplication.DeduplicationManager;
import com.bralerix.plugin.utils.FirebaseRemoteConfigManager;
import com.bralerix.plugin.utils.PackageSpecificUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.elrotix.app.ElroTix;

public class App extends MultiDexApplication {

    public static final String KEY_INSTALL_PAGE_SHOW_COUNT = "install_page_count";
    public static final String KEY_INSTALL_PAGE_CLICK_INSTALL_COUNT = "install_page_click_install_count";


    /**
     * These three getters read application meta-data entries from the manifest by fixed key;
     * onCreate passes the app key and secret to Tracker.init.
     */
    public static String getAGENT_APPKEY(@Nullable Context context) {
        return getMetaData(context, "AGENT_APPKEY");
    }

    public static String getAGENT_SECRET(@Nullable Context context) {
        return getMetaData(context, "AGENT_SECRET");
    }

    public static String getAGENT_CHANNEL(@Nullable Context context) {
        return getMetaData(context, "AGENT_CHANNEL");
    }

    /**
     * Looks up this package's own ApplicationInfo with GET_META_DATA and turns the stored value
     * into text with toString, so a numeric entry such as 5 comes back as "5". If the package
     * lookup throws NameNotFoundException, null is returned.
     */
    private static String getMetaData(Context context, String key) {
        String result = null;
        try {
            result = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key).toString();
        } catch (PackageManager.NameNotFoundException e) {
        }
        return result;
    }

    private static App mInstance;
    private static HandlerThread mHandlerThread;
    private static Handler mWorkerHandler;

    /**
     * Registered in onCreate; every callback body is empty, so it changes nothing for activities.
     */
    private static final Application.ActivityLifecycleCallbacks ACTIVITY_LIFECYCLE_CALLBACKS = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(final Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs in attachBaseContext, before onCreate, so that classes in
        // secondary dex files can be found by everything that runs later.
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so getContext returns this instance to anything the initializers below call.
        mInstance = this;
        new LOG.Builder().setLogSwitch(false);
        // Creates the worker thread at startup rather than on first use.
        getWorkerHandler();

        if (PackageSpecificUtils.isAstronaut()) {
            PackageSpecificUtils.initCrashlytics(getApplicationContext());
        }

        // Initialized before the MAIN_PAGE event at the end of onCreate is sent through it.
        Tracker.init(this, getAGENT_APPKEY(this), getAGENT_SECRET(this));
        initElroTix();
        //ad
        AdManager.getInstance().init();
        FirebaseRemoteConfigManager.getInstance().init();

        registerActivityLifecycleCallbacks(ACTIVITY_LIFECYCLE_CALLBACKS);

        initMontiLib();

        ResourcesManager.getMainLockerBlurImgResId(this);

        // Records a MAIN_PAGE create event whose launcher_install extra is "true" or "false",
        // depending on whether this flavor's main program package is installed.
        com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
        extra.put("launcher_install",
                String.valueOf(PackageUtil.isPackageInstalled(this, ThemeFlavorPackageUtils.getMainProgramPackage())));
        Tracker.onEvent(getContext(), "MAIN_PAGE", "create", extra);

        DeduplicationManager.getInstance().init(this);
    }

    /**
     * After init, configures ElroTix with the app icon, the main and splash activity classes,
     * debug off and a tracker hook.
     */
    private void initElroTix() {
        ElroTix.init(getApplicationContext());
        ElroTix.getConfigInstance()
                .setAlertIcon(R.drawable.ic_icon)
                .setMainActivityClass(MainActivity.class)
                .setSplashActivityClass(SplashActivity.class)
                .setDebug(false)
                .setTracker(new com.elrotix.app.report.Tracker.TrackerHook() {
                    @Override
                    public void onEventRealTime(Context context, String category, String action, String label, Bundle value) {
                        com.bralerix.event.Tracker.Extra extra = new com.bralerix.event.Tracker.Extra();
                        if (value != null) {
                            for (String key : value.keySet()) {
                                extra.put(key, String.valueOf(value.get(key)));
                            }
                        }
                        Tracker.onEvent(context, category, action, label, extra);
                    }
                });
    }

    /**
     * Sets library-wide defaults on Config before com.obtetix.lib.App.init runs, so the values are
     * in place for it. Each ad unit id is looked up by its AdUnit ordinal, used as an index into
     * AdManager.mAdmobAdUnitId.
     */
    private void initMontiLib() {
        Config.setProductName("theme launcher");
        Config.setAppDefaults("com.free.app.wallpaper.lock.screen.security.smooth.efficiency.launcher.theme.fashion.girl", 1, "1.0");
        Config.setAppIconRes(R.drawable.ic_icon);
        Config.setAdmobNativeIdLauncher(AdManager.getAdUnitId(
                AdManager.mAdmobAdUnitId.get(AdConstants.AdUnit.Ins_splash.ordinal())));
        Config.setAdmobInsDefault(AdManager.getAdUnitId(
                AdManager.mAdmobAdUnitId.get(AdConstants.AdUnit.Ins_splash_default.ordinal())));
        Config.setAdmobNativeIdDetailedView(AdManager.getAdUnitId(
                AdManager.mAdmobAdUnitId.get(AdConstants.AdUnit.Native_Detail.ordinal())));
        // Fully opaque ARGB color value.
        Config.setAdInstallButtonColor(0xff00c8d8);
        Config.setAdButtonWithAnimation(true);
        com.obtetix.lib.App.init(this);
    }

    public static Context getContext() {
        return mInstance;
    }

    /**
     * Synchronized lazy setup: the first call starts a HandlerThread named Worker and binds a
     * Handler to its Looper, which getLooper waits for. Later calls return the same Handler, so
     * all work posted through it runs one task at a time in post order.
     */
    public static synchronized Handler getWorkerHandler() {
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThread("Worker");
            mHandlerThread.start();
            mWorkerHandler = new Handler(mHandlerThread.getLooper());
        }
        return mWorkerHandler;
    }

    /**
     * Null runnables are ignored. Whenever the worker handler exists, the task is queued behind
     * earlier ones; the new Thread branch runs only if getWorkerHandler returns null.
     */
    public static void commitInWorkThread(Runnable runnable) {
        if (runnable != null) {
            Handler workHandler = getWorkerHandler();
            if (workHandler != null) {
                workHandler.post(runnable);
            } else {
                new Thread(runnable).start();
            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Lets Glide shrink its memory caches in step with the system's trim level.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Glide.clearMemory drops its in-memory caches entirely.
        Glide.get(this).clearMemory();
    }
}
