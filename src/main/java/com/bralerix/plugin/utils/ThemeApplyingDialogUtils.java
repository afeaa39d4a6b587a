/*
 * Shows a full-screen, non-cancelable progress dialog while a theme is applied, and animates a
 * simulated percentage on the main thread. showThemeLoadingDialog inflates the layout and keeps
 * the progress view and percent text in static fields. It then resets the counter and start time
 * and posts the first tick to sProgressHandler, and each tick advances the counter and reposts
 * itself every INTERVAL. The loop ends when hideThemeLoadingDialog is called, or when
 * DIALOG_TIMEOUT passes, in which case the handler shows a failure toast and hides the dialog
 * itself. All state is static, so only one dialog exists at a time.
 */
package com.bralerix.plugin.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralerix.plugin.R;
import com.bralerix.plugin.view.PreloadThemeProgressView;

import java.util.concurrent.TimeUnit;

public class ThemeApplyingDialogUtils {

    /**
     * Drawable names tried in this order for the dialog background; the second is looked up only
     * when the first is not found in this package.
     */
    private static final String ROOT_BACKGROUND_RESOURCE_NAME = "pack_extra_res_wallpaper";
    private static final String ROOT_BACKGROUND_RESOURCE_NAME_WALLPAPER = "main_launcher";

    /**
     * The step per tick comes from these two values: 100 * 100 / 8000 is 1 in long division, so
     * the counter gains 1 every 100 ms.
     */
    private static final long TOTAL_DURATION = TimeUnit.SECONDS.toMillis(8);
    private static final long INTERVAL = TimeUnit.MILLISECONDS.toMillis(100);

    private static final long DIALOG_TIMEOUT = TimeUnit.SECONDS.toMillis(15);

    private static int sProgress = 0;
    private static long sBeginTime;

    private static Dialog sProgressDialog = null;
    private static Handler sProgressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Checked before advancing, so a dialog still open 15 s after sBeginTime is closed
            // with a toast, even though the counter has been held at 99 since about 9.9 s.
            if (System.currentTimeMillis() - sBeginTime > DIALOG_TIMEOUT) {
                if (sProgressTextView != null) {
                    Context context = sProgressTextView.getContext();
                    if (context != null) {
                        Toast.makeText(context, "Fail to apply theme.", Toast.LENGTH_SHORT).show();
                    }
                }
                hideThemeLoadingDialog();
                return;
            }
            // 进度匀速递增，最多停在 99
            sProgress += (INTERVAL * 100 / TOTAL_DURATION);
            // The counter never shows 100 on its own; the caller ends the animation by hiding the
            // dialog.
            if (sProgress >= 100) {
                sProgress = 99;
            }
            if (sPreloadThemeProgressView != null) {
                sPreloadThemeProgressView.setProgress(sProgress);
            }
            if (sProgressTextView != null) {
                sProgressTextView.setText(sProgress + "%");
            }
            // Reposting keeps the loop alive; removeMessages(0) in hideThemeLoadingDialog is what
            // stops it.
            sProgressHandler.sendEmptyMessageDelayed(0, INTERVAL);
        }
    };

    public static void showThemeLoadingDialog(Context context) {
        // A second call replaces the open dialog and restarts the counter instead of stacking
        // dialogs.
        if (sProgressDialog != null) {
            hideThemeLoadingDialog();
        }

        sProgressDialog = new Dialog(context, android.R.style.Theme_Light);

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(
                R.layout.dialog_applying_theme, null);

        // 设置壁纸
        int resId = getResId(context, ROOT_BACKGROUND_RESOURCE_NAME);
        if (resId <= 0) {
            resId = getResId(context, ROOT_BACKGROUND_RESOURCE_NAME_WALLPAPER);
        }
        if (resId > 0) {
            contentView.setBackgroundResource(resId);
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);

        ImageView iconView = (ImageView) contentView.findViewById(R.id.iv_theme_icon);
        iconView.setImageResource(R.drawable.ic_icon);

        sPreloadThemeProgressView = (PreloadThemeProgressView) contentView.findViewById(R.id.preload_theme_progress_view);
        sProgressTextView = (TextView) contentView.findViewById(R.id.tv_loading_progress);
        // Reset before the first tick so a reopened dialog starts at 0% and its timeout counts
        // from now.
        sProgress = 0;
        sBeginTime = System.currentTimeMillis();
        sProgressHandler.sendEmptyMessage(0);

        sProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sProgressDialog.setContentView(contentView);
        sProgressDialog.setCancelable(false);
        sProgressDialog.show();
    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists, which the resId <= 0 check
     * above relies on.
     */
    private static int getResId(Context ctx, String fieldName) {
        return ctx.getResources().getIdentifier(fieldName, "drawable", ctx.getPackageName());
    }

    private static PreloadThemeProgressView sPreloadThemeProgressView;
    private static TextView sProgressTextView;

    public static void hideThemeLoadingDialog() {
        if (sProgressDialog != null) {
            try {
                sProgressDialog.dismiss();
            } catch (Exception e) {
            }
            sProgressDialog = null;
            sPreloadThemeProgressView = null;
            sProgressTextView = null;
            // Stops the tick loop; without this the handler keeps rescheduling itself after the
            // dialog is gone.
            sProgressHandler.removeMessages(0);
        }
    }
}
