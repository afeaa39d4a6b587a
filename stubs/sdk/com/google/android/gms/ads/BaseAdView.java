// Stand-in for Google Mobile Ads: the banner view that AdView and PublisherAdView share; a fill
// shows a plain label naming the unit.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Unlike Google Mobile Ads, nothing is requested, and the filled view is always 50 dp tall
 * whatever ad size was set.
 */
public class BaseAdView extends FrameLayout {
    private String mAdUnitId;
    private AdListener mAdListener;

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    public AdListener getAdListener() {
        return mAdListener;
    }

    protected void load() {
        final AdListener listener = mAdListener;
        StandInLoad.load(mAdUnitId, listener, new Runnable() {
            @Override
            public void run() {
                TextView label = new TextView(getContext());
                label.setText("Stand-in ad for " + mAdUnitId);
                label.setGravity(Gravity.CENTER);
                label.setTextColor(Color.BLACK);
                label.setBackgroundColor(0xffffe082);
                removeAllViews();
                addView(label, new LayoutParams(LayoutParams.MATCH_PARENT,
                        (int) (50 * getResources().getDisplayMetrics().density)));
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }
}
