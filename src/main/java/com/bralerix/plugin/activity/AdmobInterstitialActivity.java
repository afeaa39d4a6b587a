package com.bralerix.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdmobNativeAdLoader;
import com.bralerix.plugin.manager.AdManager;

/**
 * Shows the cached native ad of the unit in EXTRA_KEY_NATIVE_AD_ID full screen; closing it
 * finishes with RESULT_OK, and without a cached ad it finishes at once, cancelled.
 */
public class AdmobInterstitialActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admob_brand_interstitial_acitivity);
        Object ad = AdManager.getInstance().consumeCachedNativeAd(getIntent().getIntExtra("EXTRA_KEY_NATIVE_AD_ID", -1));
        View adView = AdmobNativeAdLoader.wrapAdView(this, ad, getLayoutInflater().inflate(R.layout.admob_native_ad_full_screen, null));
        // A null view means there was no cached ad. Finishing before setResult leaves the result
        // as RESULT_CANCELED.
        if (adView == null) {
            finish();
            return;
        }
        ((FrameLayout) findViewById(R.id.ad_container)).addView(adView);
        // This is set before the skip button is wired, so leaving by skip or by back both report
        // RESULT_OK.
        setResult(RESULT_OK);
        findViewById(R.id.nativeAdSkip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
