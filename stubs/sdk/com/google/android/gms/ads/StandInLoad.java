// Stand-in for Google Mobile Ads: the one load rule every stand-in ad shares.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

final class StandInLoad {
    private StandInLoad() {
    }

    /** On the main thread: fills for a non-empty unit id, else reports no fill to the listener. */
    static void load(final String adUnitId, final AdListener listener, final Runnable fill) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(adUnitId)) {
                    fill.run();
                } else if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
