/*
 * Builds everything in onCreate: a pager of the theme's preview images, the apply button, the
 * opening ad, a banner, a load of the Native_Apply native ad and the local push.
 * ViewPagerCarouselPresenter turns the pager only between onStart and onStop. Applying broadcasts
 * to the launcher and shows a loading dialog. After APPLYING_DURATION it hides the dialog and
 * shows the Native_Apply ad for a result, so the applied screen opens after that ad, or at once if
 * no ad is shown. The activity listens on EventBus from onCreate to onDestroy, and an
 * EventMainActivity event closes it.
 */
package com.bralerix.plugin.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.back.BackAd;
import com.bralerix.plugin.eventbus.EventMainActivity;
import com.bralerix.plugin.lock.LockerAppListManager;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.LocalPushManager;
import com.bralerix.plugin.manager.ResourcesManager;
import com.bralerix.plugin.presenter.GuideActivityBackPresenter;
import com.bralerix.plugin.presenter.ViewPagerCarouselPresenter;
import com.bralerix.plugin.utils.ThemeApplyingDialogUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.common.util.PackageUtil;
import com.elrotix.app.ad.AdUtils;
import com.elrotix.app.dialog.PushDialogNormal;
import com.elrotix.app.model.PushMsgContentElroTixList;
import com.google.android.gms.ads.AdView;
import com.obtetix.lib.kika.model.Locker;
import com.obtetix.lib.ui.LockerDetailActivity;
import com.obtetix.lib.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The main screen: the theme's preview images and the button that applies the theme to the
 * launcher, or opens the launcher's store page when it is missing. It sets the daily push going,
 * opens the theme of a tapped push and shows the promo alert of a push message.
 */
public class MainActivity extends BaseActivity implements LockerAppListManager.onLockerInfoFetchListener {
    /**
     * Passed to showMainAd; onActivityResult does nothing for this code.
     */
    private static final int REQUEST_CODE_MAIN_AD = 1;
    /**
     * onActivityResult opens the applied screen for this code whatever the result code is, so a
     * cancelled ad still leads there.
     */
    private static final int REQUEST_CODE_APPLY_AD = 2;
    /**
     * Milliseconds between the apply broadcast and hiding the loading dialog.
     */
    private static final long APPLYING_DURATION = 3000;

    private ViewPagerCarouselPresenter mCarouselPresenter;
    private BackAd mBackAd;

    /**
     * Posted by applyTheme; it runs once per tap, APPLYING_DURATION after the broadcast.
     */
    private final Runnable mThemeAppliedRunnable = new Runnable() {
        @Override
        public void run() {
            ThemeApplyingDialogUtils.hideThemeLoadingDialog();
            // A true return means the ad is showing and onActivityResult will open the applied
            // screen; on false it opens here, so the screen opens exactly once either way.
            if (!AdManager.getInstance().showNativeAdForResult(AdConstants.AdUnit.Native_Apply.ordinal(),
                    MainActivity.this, null, REQUEST_CODE_APPLY_AD)) {
                startActivity(ThemeAppliedActivity.getIntent(MainActivity.this, true));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Needed for onEvent to receive EventMainActivity; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        GuideActivityBackPresenter.getInstance().onCreate();
        mBackAd = new BackAd(this);

        // The adapter reads this captured list for both count and content; an empty list gives a
        // pager with no pages.
        final List<Uri> previews = ResourcesManager.getAllGPDrawableUris(this);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_preview);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return previews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page matches
                // only its own view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page builds a fresh ImageView that destroyItem removes again, so only the
                // pages the pager keeps alive stay in memory.
                ImageView preview = new ImageView(container.getContext());
                preview.setImageURI(previews.get(position));
                container.addView(preview);
                return preview;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mCarouselPresenter = new ViewPagerCarouselPresenter(pager);

        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyTheme();
            }
        });

        // SplashFragment sets skip_splash when its timer ran out before the opening ad loaded.
        if (!getIntent().getBooleanExtra("skip_splash", false)) {
            AdManager.getInstance().showMainAd(this, null, false, REQUEST_CODE_MAIN_AD);
        }
        AdManager.getInstance().loadAdmobBannerAd(AdConstants.AdUnit.Banner_main.ordinal(),
                (AdView) findViewById(R.id.ad_banner), null);
        // Loaded now so the ad can be ready when mThemeAppliedRunnable asks for it after a tap.
        AdManager.getInstance().loadSingleRefAdmobNativeAd(this, AdConstants.AdUnit.Native_Apply.ordinal(), null);

        LocalPushManager localPushManager = LocalPushManager.getInstance(this);
        localPushManager.fetchData();
        localPushManager.fetchTitle();
        localPushManager.startCheckIsDefaultService(this);
        // Null when the screen was not opened from a theme push, and openPushedTheme then does
        // nothing.
        openPushedTheme(getIntent().getStringExtra(LocalPushManager.INTENT_KEY_THEME_PKG_ITEM_KEY_TO_LAUNCH));
        showPushAlert(getIntent());
    }

    /**
     * The extra is "key#!#package"; the theme's detail screen opens once its info arrives.
     */
    private void openPushedTheme(@Nullable String keyAndPackage) {
        // For "k#!#com.example.theme" the substring starts just past the splitter, giving
        // "com.example.theme".
        if (!TextUtils.isEmpty(keyAndPackage)) {
            String pkgName = keyAndPackage.substring(keyAndPackage.indexOf(LocalPushManager.INTENT_KEY_SPLITTER)
                    + LocalPushManager.INTENT_KEY_SPLITTER.length());
            // The listener is wrapped in a WeakReference, so the pending fetch holds no strong
            // reference to this activity.
            LockerAppListManager.getInstance().fetchLockerInfo(pkgName,
                    new WeakReference<LockerAppListManager.onLockerInfoFetchListener>(this));
        }
    }

    @Override
    public void onLockerInfoFetchSuccess(@Nullable Locker info) {
        // A null result opens nothing.
        if (info != null) {
            startActivity(LockerDetailActivity.newIntent(this, info, "push"));
        }
    }

    /**
     * A failed fetch leaves the user on this screen.
     */
    @Override
    public void onLockerInfoFetchFail() {
    }

    /**
     * A push message (from the notification, through the splash) shows as an alert dialog, or,
     * when the message turns the alert off, as a popup in elrotix_container.
     */
    private void showPushAlert(Intent intent) {
        // fromJson gives null when the "data" extra is absent or malformed, and the check below
        // then returns.
        PushMsgContentElroTixList content = PushMsgContentElroTixList.fromJson(intent.getStringExtra("data"));
        // Only intents tagged "ElroTix", as PushMsgManager tags them, show a promo.
        if (!"ElroTix".equals(intent.getStringExtra("openType")) || content == null) {
            return;
        }
        // An intent without "showAlert" shows the dialog, matching show_alert's default of true.
        if (intent.getBooleanExtra("showAlert", true)) {
            PushDialogNormal dialog = new PushDialogNormal(this, R.style.smartAlertDialog);
            dialog.init(content);
            dialog.show();
        } else {
            AdUtils.show(this, content, getWindow().getDecorView());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The apply ad's result only decides the timing; any result code opens the applied screen.
        if (requestCode == REQUEST_CODE_APPLY_AD) {
            startActivity(ThemeAppliedActivity.getIntent(this, true));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        GuideActivityBackPresenter.getInstance().onStart();
        // Paired with stopCarousel in onStop, so the pager does not turn while the screen is
        // hidden.
        mCarouselPresenter.startCarousel();
    }

    @Override
    protected void onStop() {
        mCarouselPresenter.stopCarousel();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // BackAd gets the first chance at the back press; only when it returns false does the
        // guide presenter handle it.
        if (!mBackAd.onBackPressed(ThemeFlavorPackageUtils.getMainProgramPackage())) {
            GuideActivityBackPresenter.getInstance().splashBackPressed(this);
        }
    }

    /**
     * Any EventMainActivity posted on the default bus finishes this screen.
     */
    @Subscribe
    public void onEvent(EventMainActivity event) {
        finish();
    }

    private void applyTheme() {
        // When the launcher needs the store first, the store page opens and nothing is broadcast
        // or scheduled.
        if (ThemeFlavorPackageUtils.checkIfNeedToGoPlayStore(this)) {
            PackageUtil.gotoGooglePlay(this, ThemeFlavorPackageUtils.getMainProgramPackage(),
                    ThemeFlavorPackageUtils.getPlayStoreReferrer());
            return;
        }
        sendBroadcast(ThemeFlavorPackageUtils.getIntentToNotifyMainProgramToApplyTheme(this));
        ThemeApplyingDialogUtils.showThemeLoadingDialog(this);
        // postDelay comes from BaseActivity; the runnable then hides the dialog and moves on to
        // the ad or the applied screen.
        postDelay(mThemeAppliedRunnable, APPLYING_DURATION);
    }
}
