/*
 * Shows a cached native ad full screen as an interstitial, with an optional brand strip, and
 * closes on skip or when stopped. onCreate takes the ad from the ad controller by id, falling back
 * to the launcher native id when the extra is empty. It then wraps the ad into a view through
 * inflateView and finishes at once if either the ad or the view is missing. finish destroys the ad
 * and clears the field, so each ad is destroyed at most once even when finish runs repeatedly.
 */
package com.obtetix.lib.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.Config;
import com.obtetix.lib.R;
import com.obtetix.lib.ads.AdController;

public class AdmobBrandInterstitialAcitivity extends AppCompatActivity {
    public static final String EXTRA_SHOW_ID = "extra_show_id";
    public static final String EXTRA_SHOW_BRAND = "extra_show_brand";

    private NativeAd mNativeAd;
    private boolean isShowBrand = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because a window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        isShowBrand = getIntent().getBooleanExtra(EXTRA_SHOW_BRAND, false);
        setContentView(R.layout.activity_admob_brand_interstitial_acitivity);

        // A non-positive resource id means no icon, leaving the layout's own image in place.
        int iconRes = Config.getAppIconRes();
        if (iconRes > 0) {
            ((ImageView)findViewById(R.id.brand_icon)).setImageResource(iconRes);
        }



        String adId = getIntent().getStringExtra(EXTRA_SHOW_ID);
        // The ad obtained here is destroyed by this activity's finish.
        mNativeAd = AdController.getInstance().removeAdmobNativeAd(TextUtils.isEmpty(adId) ? Config.getAdmobNativeIdLauncher(): adId);

        // inflateView runs before the null check, so it may be asked to wrap a null ad; the
        // combined result decides whether the screen stays open.
        if (inflateView() && mNativeAd != null) {
            View brand = findViewById(R.id.brand);
            brand.setVisibility(isShowBrand ? View.VISIBLE : View.GONE);
            findViewById(R.id.nativeAdSkip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCloseViewOnClick(v);
                }
            });

        } else {
            finish();
        }
    }

    public boolean inflateView() {
        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        View adView = AdController.getInstance().wrapAdView(this, mNativeAd);
        if (adView != null) {
            adContainer.addView(adView);
            return true;
        }
        return false;
    }

    /**
     * 点击关闭触发
     */
    public void setCloseViewOnClick(View view) {
        finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exit from the foreground closes the screen, so the interstitial is not shown again
        // when the user comes back.
        finish();
    }

    @Override
    public void finish() {
        if (mNativeAd != null) {
            // Only these two native ad types are destroyed; any other NativeAd is just released by
            // clearing the field.
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }
            // Clearing the field makes a later finish, such as from onStop after a skip click,
            // skip the destroy step.
            mNativeAd = null;
        }

        super.finish();
    }
}
