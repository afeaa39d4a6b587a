/*
 * Shows a native AdMob ad on a full screen, with an optional brand logo, and a brand name and icon
 * supplied by a subclass, before handing off to another app's activity. onCreate removes the ad
 * from AdController under the subclass's ad id and places its wrapped view in the layout; if that
 * fails, it forwards at once. Skip, Back and onStop all go through launchActivityByIntent, which
 * starts the target named by the intent's launch extras and then finishes this activity, and
 * finish destroys the ad.
 */
package com.obtetix.lib.ad.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.obtetix.lib.ad.R;
import com.obtetix.lib.ads.AdController;

public abstract class MADAdmobBrandInterstitialActivity extends AppCompatActivity {
    /**
     * Set value is "true" when you launch this activity AND this activity show logo brand.
     *
     * Otherwise, you launch this activity AND this activity not show logo brand.
     */
    public static final String EXTRA_SHOW_BRAND = "extra_show_brand";

    /**
     * Guards launchActivityByIntent so the target starts only once, even though skip, Back and
     * onStop can each call it.
     */
    private boolean isActivityLaunched = false;
    private NativeAd mNativeAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These come before super.onCreate and setContentView because a window feature must be
        // requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        boolean isBrandVisible = getIntent().getBooleanExtra(EXTRA_SHOW_BRAND, false);
        setContentView(R.layout.mad_activity_admob_brand_interstitial_acitivity);
        // The ad is removed from AdController rather than just read, and finishNativeAd later
        // destroys it.
        mNativeAd = AdController.getInstance().removeAdmobNativeAd(getAdId());

        // Without a wrapped ad view or a stored ad, the ad is skipped and the activity forwards
        // straight to the target.
        if (!inflateView() || mNativeAd == null) {
            launchActivityByIntent(getIntent());
            return;
        }

        View skipView = findViewById(R.id.nativeAdSkip);
        View logoView = findViewById(R.id.brand);

        logoView.setVisibility(isBrandVisible ? View.VISIBLE : View.GONE);
        // The target is launched first, and launchActivityByIntent ends by calling finish, so
        // onSkipClicked runs after finish has been requested.
        skipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchActivityByIntent(getIntent());
                onSkipClicked();
            }
        });
    }

    protected void onSkipClicked() {

    }

    /**
     * Sets the brand name and icon only if the layout has those views, and returns true only when
     * AdController produced a view to add to ad_container.
     */
    public boolean inflateView() {
        TextView brandName = (TextView) findViewById(R.id.brand_name);
        if (brandName != null) {
            brandName.setText(getDisplayString());
        }

        ImageView brandIcon = (ImageView) findViewById(R.id.brand_icon);
        if (brandIcon != null) {
            brandIcon.setImageResource(getDisplayIconId());
        }

        FrameLayout adContainer = (FrameLayout) findViewById(R.id.ad_container);
        View adView = AdController.getInstance().wrapAdView(this, mNativeAd);
        boolean isAdInflated = false;
        if (adView != null) {
            adContainer.addView(adView);
            isAdInflated = true;
        }
        return isAdInflated;
    }

    public void setSkipBtnImage(int resId) {
        setSkipBtnImage(resId, false, 0);
    }
    
    /**
     * The skip label becomes a left drawable with empty text; backgroundRes is applied only when
     * needAddBackground is true.
     */
    public void setSkipBtnImage(int resId, boolean needAddBackground, int backgroundRes) {
        TextView skipView = (TextView) findViewById(R.id.nativeAdSkip);
        if (skipView != null) {
            skipView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
            skipView.setText("");

            if (needAddBackground) {
                skipView.setBackgroundResource(backgroundRes);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen by any route also forwards to the target and finishes this activity.
        launchActivityByIntent(getIntent());
    }

    @Override
    public void finish() {
        finishNativeAd();
        setResult(RESULT_OK);
        super.finish();
    }

    private void finishNativeAd() {
        if (mNativeAd != null) {
            if (mNativeAd instanceof NativeAppInstallAd) {
                ((NativeAppInstallAd) mNativeAd).destroy();
            } else if (mNativeAd instanceof NativeContentAd) {
                ((NativeContentAd) mNativeAd).destroy();
            }
            mNativeAd = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            launchActivityByIntent(getIntent());
        }
        // Back is always consumed here and never reaches the default handler, so it cannot close
        // the activity without forwarding.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    private void launchActivityByIntent(Intent intent) {
        if (!isActivityLaunched && intent != null) {
            // With launchPackage p and launchClass q, p's launch intent is pointed at component
            // p/q; with no class, p's default launch activity is used. Both extras are removed
            // first, so a later call finds no target, and copyExtras copies every remaining extra
            // into the new intent.
            if (intent.hasExtra("launchPackage")) {
                String launchPackage = intent.getStringExtra("launchPackage");
                String launchClass = intent.getStringExtra("launchClass");
                intent.removeExtra("launchPackage");
                intent.removeExtra("launchClass");
                try {
                    if (!TextUtils.isEmpty(launchPackage)) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(launchPackage);
                        if (!TextUtils.isEmpty(launchClass)) {
                            launchIntent.setComponent(new ComponentName(launchPackage, launchClass));
                        }
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if (intent.hasExtra("copyExtras")) {
                            launchIntent.putExtras(intent.getExtras());
                        }
                        startActivity(launchIntent);
                        isActivityLaunched = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // This runs on every call, even when nothing was launched, so each path ends with the fade
        // and finish.
        overridePendingTransition(R.anim.mad_screen_fade_in, R.anim.mad_screen_fade_out);
        finish();
    }

    /**
     * @return the text shown as the brand name (brand_name).
     */
    protected abstract String getDisplayString();

    /**
     * @return the drawable resource id shown as the brand icon (brand_icon)
     */
    protected abstract int getDisplayIconId();

    /**
     * Key under which AdController holds the native ad this activity shows.
     */
    protected abstract String getAdId();
}
