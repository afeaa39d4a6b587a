/*
 * Base activity that keeps a main-thread Handler for delayed tasks and tracks at most one dialog.
 * It also records Retrofit calls added by subclasses so onDestroy can cancel them. It forwards
 * memory-trim levels to Glide and offers helpers to open Play Store or a URL. The request list
 * exists only from onCreate until onDestroy, so addRequest belongs in that span.
 */
package com.obtetix.lib.ui.base;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bumptech.glide.Glide;
import com.obtetix.lib.kika.utils.GooglePlay;
import com.obtetix.lib.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class BaseActivity extends AppCompatActivity {
    private Handler mHandler;
    private Dialog mDialog;
    private List<Call> mRequestList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Created before super.onCreate, so requests added by code run from within that call
        // already have a list.
        mRequestList = new ArrayList<>();
        super.onCreate(savedInstanceState);

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // An error from Glide is logged through LogUtils instead of propagating out of the
        // callback.
        try {
            Glide.get(this).trimMemory(level);
        } catch (Throwable e) {
            LogUtils.error(e, false);
        }
    }

    @Override
    protected void onDestroy() {
        dismissDialog();
        // Cancels first, then clears and nulls the list. A later addRequest would throw
        // NullPointerException.
        cancelRequests(mRequestList);
        mRequestList.clear();
        mRequestList = null;
        super.onDestroy();
    }

    public boolean openPlayStore(String packageName) {
        return GooglePlay.startGooglePlayOrByBrowserWithRef(this, packageName, "DetailDownload");
    }

    protected void cancelRequests(List<Call> callList) {
        // Walks backward through the list and skips null entries. Only calls that were executed or
        // enqueued and not yet canceled get cancel().
        for (int i = callList.size() - 1; i >= 0; i--) {
            Call call = callList.get(i);
            if (call != null && call.isExecuted() && !call.isCanceled()) {
                call.cancel();
            }
        }
    }

    public void showDialog(@NonNull Dialog dialog) {
        // Dismisses any previous dialog first, so only the newest one is tracked.
        dismissDialog();
        mDialog = dialog;
        mDialog.show();
    }

    public void dismissDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // Reset even when the dialog was not showing, so a stale reference is never kept.
        mDialog = null;
    }

    protected void addRequest(Call call) {
        mRequestList.add(call);
    }

    /**
     * Returns false on any exception from startActivity, such as ActivityNotFoundException when no
     * app handles the URL.
     */
    public boolean startUrl(String url) {
        boolean started = false;
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            started = true;
        } catch (Exception e) {
        }
        return started;
    }

    @Nullable
    public View getRootLayout() {
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (decorView != null) {
            return ((ViewGroup) decorView).getChildCount() == 0 ? null : ((ViewGroup) decorView).getChildAt(0);
        }
        return null;
    }

    public void showSnackbar(CharSequence charSequence) {
    }

    public void showSnackbar(@StringRes int textRes) {
    }

    public void postDelay(Runnable runnable, long delay) {
        // Created lazily if this runs before onCreate. Runnables always run on the main looper.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.postDelayed(runnable, delay);
    }

    public void removeCallbacks(Runnable runnable) {
        // A null runnable or a missing handler is ignored.
        if (mHandler != null && runnable != null) {
            mHandler.removeCallbacks(runnable);
        }
    }
}
