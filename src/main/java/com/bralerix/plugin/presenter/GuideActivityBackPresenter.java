/*
 * Decides what the back key does on a guide screen: the first press opens the theme-applied
 * screen, a second press does so only if more than two seconds have passed since onStart, and any
 * later press finishes the activity. A single shared instance holds the press count and entry
 * time, so onCreate must reset the count and onStart must record the time.
 */
package com.bralerix.plugin.presenter;

import android.app.Activity;

import com.bralerix.plugin.activity.ThemeAppliedActivity;

import java.util.concurrent.TimeUnit;

public class GuideActivityBackPresenter {
    private static final long TWO_SECONDS = TimeUnit.SECONDS.toMillis(2);
    private long mEnterTime;
    private int mLauncherShowTimes;
    private static GuideActivityBackPresenter sGuideActivityBackPresenter = new GuideActivityBackPresenter();

    public static GuideActivityBackPresenter getInstance() {
        return sGuideActivityBackPresenter;
    }

    private GuideActivityBackPresenter() {
    }

    public void onCreate() {
        mLauncherShowTimes = 0;
    }

    public void onStart() {
        mEnterTime = System.currentTimeMillis();
    }

    /**
     * Always returns true, so the caller treats every press as handled.
     */
    public boolean splashBackPressed(Activity activity) {
        // show theme applied activity twice at most
        if (mLauncherShowTimes < 2 && (mLauncherShowTimes != 1 || System.currentTimeMillis() - mEnterTime > TWO_SECONDS)) {
            mLauncherShowTimes++;
            activity.startActivity(ThemeAppliedActivity.getIntent(activity, false));
        } else {
            activity.finish();
        }
        return true;
    }

}
