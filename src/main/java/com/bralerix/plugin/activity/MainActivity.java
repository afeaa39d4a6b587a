package com.bralerix.plugin.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralerix.plugin.R;
import com.bralerix.plugin.back.BackAd;
import com.bralerix.plugin.eventbus.EventMainActivity;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.manager.ResourcesManager;
import com.bralerix.plugin.presenter.GuideActivityBackPresenter;
import com.bralerix.plugin.presenter.ViewPagerCarouselPresenter;
import com.bralerix.plugin.utils.ThemeApplyingDialogUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.common.util.PackageUtil;
import com.obtetix.lib.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.List;

/**
 * The main screen: the theme's preview images and the button that applies the theme to the
 * launcher, or opens the launcher's store page when it is missing.
 */
public class MainActivity extends BaseActivity {
    private static final int REQUEST_CODE_MAIN_AD = 1;
    private static final long APPLYING_DURATION = 3000;

    private ViewPagerCarouselPresenter mCarouselPresenter;
    private BackAd mBackAd;

    private final Runnable mThemeAppliedRunnable = new Runnable() {
        @Override
        public void run() {
            ThemeApplyingDialogUtils.hideThemeLoadingDialog();
            startActivity(ThemeAppliedActivity.getIntent(MainActivity.this, true));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);
        GuideActivityBackPresenter.getInstance().onCreate();
        mBackAd = new BackAd(this);

        final List<Uri> previews = ResourcesManager.getAllGPDrawableUris(this);
        ViewPager pager = (ViewPager) findViewById(R.id.vp_preview);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return previews.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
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
    }

    @Override
    protected void onStart() {
        super.onStart();
        GuideActivityBackPresenter.getInstance().onStart();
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
        if (!mBackAd.onBackPressed(ThemeFlavorPackageUtils.getMainProgramPackage())) {
            GuideActivityBackPresenter.getInstance().splashBackPressed(this);
        }
    }

    @Subscribe
    public void onEvent(EventMainActivity event) {
        finish();
    }

    private void applyTheme() {
        if (ThemeFlavorPackageUtils.checkIfNeedToGoPlayStore(this)) {
            PackageUtil.gotoGooglePlay(this, ThemeFlavorPackageUtils.getMainProgramPackage(),
                    ThemeFlavorPackageUtils.getPlayStoreReferrer());
            return;
        }
        sendBroadcast(ThemeFlavorPackageUtils.getIntentToNotifyMainProgramToApplyTheme(this));
        ThemeApplyingDialogUtils.showThemeLoadingDialog(this);
        postDelay(mThemeAppliedRunnable, APPLYING_DURATION);
    }
}
