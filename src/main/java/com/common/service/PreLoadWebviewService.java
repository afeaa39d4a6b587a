/*
 * Each start loads its own url in its own WebView and stops with its own startId once that page
 * finishes.
 */
package com.common.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the click url given as "extra_url" in an off-screen WebView, then stops.
 */
public class PreLoadWebviewService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // A null intent or a missing url stops this start at once.
        String url = intent == null ? null : intent.getStringExtra("extra_url");
        if (TextUtils.isEmpty(url)) {
            // stopSelf(startId) stops the service only if no later start has come in.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Destroying the WebView once the page finishes frees it before this start's stop.
                view.destroy();
                stopSelf(startId);
            }
        });
        webView.loadUrl(url);
        return START_NOT_STICKY;
    }
}
