/*
 * Decides on each back press whether to show a promotion dialog, and reacts to the dialog's
 * buttons. On newer platforms onBackPressed shows the dialog only when mBackTime is 0, fewer than
 * two promotions were shown since the last detach, a day has passed since the last "no thanks",
 * and the given package is installed. Dismissing the dialog starts a 10-second timer that clears
 * mBackTime. The positive button opens a theme screen or launches another app, depending on
 * flavor, and then finishes the host activity.
 */
package com.bralerix.plugin.back;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.text.format.DateUtils;

import com.common.track.Tracker;
import com.common.util.PackageUtil;
import com.bralerix.plugin.manager.App;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

public class BackAd implements BackDialogHelper.OnDialogListener {
    private static final String SHARED_PREFERENCE_KEY_NO_THANK_TIME = "shared_preference_key_no_thank_time";
    /**
     * Most promotions per attach cycle; detach resets the counter.
     */
    private static final int LOCK_PROMOTION = 2;
    /**
     * 10,000 ms, used both as the timer length and its tick interval.
     */
    private static final int INTERVAL_TIME = 10000;
    private SharedPreferences mSharedPreference;
    private Activity mParentActivity;
    /**
     * 0 lets a dialog show; it becomes 1 after one is shown and returns to 0 when the timer
     * finishes.
     */
    private int mBackTime;
    private CountDownTimer mCountDownTimer;
    private BackDialogHelper mBackDialog;
    /**
     * Promotions shown since the last detach; compared against LOCK_PROMOTION.
     */
    private int mCurrentPromotionCount = 0;
    private boolean mAttached;

    public BackAd(@NonNull Activity activity) {
        setCountDownTimer();
        mSharedPreference = PreferenceManager.getDefaultSharedPreferences(App.getContext());
        mParentActivity = activity;
    }

    @Override
    public void onShow() {
        Tracker.onEvent(App.getContext(), "back_dialog_show");
    }

    @Override
    public void onPositiveBtnClicked() {
        Tracker.onEvent(App.getContext(), "back_dialog_ok");

        if (ThemeFlavorPackageUtils.isKikaLauncherFlavor() || ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
            gotoThemePicker();
        } else {
            gotoHilocker();
        }

        // Dismissing fires the dismiss listener from showAd, which starts the cooldown timer
        // before the activity finishes.
        mBackDialog.dismiss();
        if (mParentActivity != null) {
            mParentActivity.finish();
        }
    }

    @Override
    public void onNegativeBtnClicked() {
        Tracker.onEvent(App.getContext(), "back_dialog_not");
        mBackDialog.dismiss();
        // The stored time makes checkNoThankTime reject dialogs for the next 24 hours.
        recordNoThankTime();
    }

    @Override
    public void onCloseBtnClicked() {
        Tracker.onEvent(App.getContext(), "back_dialog_close");
        // Unlike "no thanks", closing records nothing, so the dialog can return after the cooldown
        // if the promotion limit allows.
        mBackDialog.dismiss();
    }

    public boolean onBackPressed(String defaultPkg) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // Example: the first press shows the dialog and the count becomes 1; after dismissal
            // plus 10 s a second one may show; a third press returns false because the count has
            // reached 2.
            if (mBackTime == 0 && mCurrentPromotionCount < LOCK_PROMOTION && checkNoThankTime()) {
                if (PackageUtil.isPackageInstalled(App.getContext(), defaultPkg)) {
                    boolean result = showAd();
                    if (result) {
                        mBackTime++;
                        mCurrentPromotionCount++;
                    }
                    return result;
                }
            }
        } else {
            // Older platforms only start the timer and report the press as handled, without
            // showing a dialog.
            mCountDownTimer.start();
            return true;
        }
        // False means no dialog was shown for this press.
        return false;
    }


    private void setCountDownTimer() {
        // Creates the timer only once, so repeated start calls restart the same instance.
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(INTERVAL_TIME, INTERVAL_TIME) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    mBackTime = 0;
                }
            };
        }
    }

    public boolean showAd() {
        if (mBackDialog == null) {
            mBackDialog = new BackDialogHelper(this);
        }
        return mBackDialog.showDialog(mParentActivity, new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mCountDownTimer != null) {
                    mCountDownTimer.start();
                }
            }
        });
    }

    public boolean isAttached() {
        return mAttached;
    }

    public void detach() {
        mAttached = false;
        mCurrentPromotionCount = 0;
        mBackTime = 0;
        // Calls the callback directly, which only clears mBackTime; a running timer keeps going.
        mCountDownTimer.onFinish();
    }

    public void attach() {
        mAttached = true;
    }

    private boolean checkNoThankTime() {
        long lastNoThankTime = mSharedPreference.getLong(SHARED_PREFERENCE_KEY_NO_THANK_TIME, 0);
        // A default of 0 means "never declined", so the check passes. If the user declined at time
        // T, it fails until T + 86,400,000 ms.
        if (System.currentTimeMillis() - lastNoThankTime >= DateUtils.DAY_IN_MILLIS) {
            return true;
        }
        return false;
    }

    private void recordNoThankTime() {
        // commit writes synchronously, so the timestamp is stored before the method returns.
        mSharedPreference.edit().putLong(SHARED_PREFERENCE_KEY_NO_THANK_TIME, System.currentTimeMillis()).commit();
    }

    private void gotoHilocker() {
        gotoPkg("com.hilocker");
    }

    private void gotoThemePicker() {
        try {
            Intent intent = new Intent();
            intent.setClassName(ThemeFlavorPackageUtils.getMainProgramPackage(), "com.android.launcher3.themes.ThemeCenterActivity");
            // NEW_TASK is needed because the start goes through the application context, not an
            // activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent);
            Tracker.onEvent(App.getContext(), "more_click", "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoPkg(@NonNull String pkg) {
        try {
            PackageManager packageManager = App.getContext().getPackageManager();
            // If the package is absent, the launch intent is null; the resulting exception on the
            // next line is caught below.
            Intent it = packageManager.getLaunchIntentForPackage("com.hilocker");
            it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(it);
            Tracker.onEvent(App.getContext(), "more_click", "item_more_open_app");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void gotoKeyboard() {
        return;
    }
}
