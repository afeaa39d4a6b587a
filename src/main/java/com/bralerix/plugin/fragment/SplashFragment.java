/*
 * Shows a splash screen with a spinning, alternating loading image and a progress bar, then opens
 * MainActivity once an opening ad is ready or a timer runs out, whichever comes first.
 * onViewCreated picks timings from network state and the ad's status, then posts three Runnables
 * on one Handler: image swap, progress step and the final jump. gotoMain builds the MainActivity
 * Intent from selected launch extras plus pass-through pairs, starts it and finishes the host
 * Activity. A home press finishes the Activity and makes later gotoMain calls return early;
 * onDestroyView cancels timers and unregisters both receivers.
 */
package com.bralerix.plugin.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.common.util.NetworkTools;
import com.common.util.PackageUtil;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.R;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.ad.Ad;
import com.bralerix.plugin.ad.AdConstants;
import com.bralerix.plugin.ad.SimpleAdListener;
import com.bralerix.plugin.manager.AdManager;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SplashFragment extends Fragment {
    private static final int MAX_PROGRESS = 100;
    private static final int UPDATE_EMOJI_INTERVAL = 600;   //表情切换间隔
    private static final int UPDATE_PROGRESS_INTERVAL_LARGE = 70; //进度更新间隔
    private static final int GOTO_MAIN_DELAY_LARGE = 7000;  //进入Main页面延迟时间

    /**
     * The sets match: 100 steps of 30 ms take about 3000 ms, as 100 steps of 70 ms take about 7000
     * ms, so the bar is near full when the timer fires.
     */
    private static final int UPDATE_PROGRESS_INTERVAL_SMALL = 30;
    private static final int GOTO_MAIN_DELAY_SMALL = 3000;
    /**
     * Drawn once per class load, so every splash in the process switches status text at the same
     * points; PROGRESS1 always lies below PROGRESS2, so the texts appear in order.
     */
    private static final int PROGRESS1 = (new Random()).nextInt(35) + 20;   //[20,54]
    private static final int PROGRESS2 = (new Random()).nextInt(25) + 55; //[55,79]

    private ImageView imeLogoIV;
    private ImageView loadingIV;
    private ProgressBar loadingPB;
    private TextView statusTV;
    private ImageView mBackground;

    private int[] emojiIds = {R.drawable.locker_loading_emoji_1,
            R.drawable.locker_loading_emoji_2};

    private ValueAnimator valueAnimator;

    private int curEmojiIndex = 0;

    private int updateProgressInterval;
    private int gotoMainDelay;

    private int progress = 0;

    private Handler handler = new Handler();

    /**
     * Set by the home-key receiver; once true, gotoMain does nothing, so the app is not relaunched
     * after the user leaves.
     */
    private boolean checkHomeKeyClicked;

    private LocalBroadcastManager localBroadcastManager;

    private AdLoadReceiver mAdLoadReceiver;

    private Runnable updateEmojiRunnable = new Runnable() {
        @Override
        public void run() {
            updateEmoji();
        }
    };

    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            updateProgress();
        }
    };

    /**
     * Timer path passes true, so MainActivity receives skip_splash; the ad paths pass false.
     */
    protected Runnable gotoMainRunnable = new Runnable() {
        @Override
        public void run() {
            gotoMain(true);
        }
    };

    private BroadcastReceiver mNavigationKeyEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    // 点击了home
                    checkHomeKeyClicked = true;
                    // The flag is set before finishing so any pending timer or ad callback
                    // reaching gotoMain returns early.
                    getActivity().finish();
                }
            }
        }
    };
    /**
     * Extra key/value pairs added to the MainActivity Intent; only pairs added before gotoMain
     * runs are sent.
     */
    private List<PassThroughData> mPassThroughDataList = new ArrayList<>();
    /**
     * Holds the resume timestamp until onPause turns it into the visible duration.
     */
    private long mSplashShowTime = 0L;

    public void addPassThroughKey(@NonNull String key, @Nullable String value) {
        mPassThroughDataList.add(new PassThroughData(key, value));
    }


    /**
     * Plain key/value holder; the value may be null and is put into the Intent as given.
     */
    class PassThroughData {
        @NonNull
        private String mKey;

        @Nullable
        private String mValue;

        PassThroughData(@NonNull String key, @Nullable String value) {
            mKey = key;
            mValue = value;
        }
    }

    public static SplashFragment newInstance() {
        return new SplashFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash, container, false);
        imeLogoIV = (ImageView) view.findViewById(R.id.iv_keyboard_logo);
        loadingIV = (ImageView) view.findViewById(R.id.iv_loading);
        statusTV = (TextView) view.findViewById(R.id.tv_status);

        loadingPB = (ProgressBar) view.findViewById(R.id.pb_loading);
        setupImeLogo();
        initEmojiAnim();
        setupBackground();
        // Fetched here because onViewCreated registers the ad receiver through it.
        localBroadcastManager = LocalBroadcastManager.getInstance(getContext());

        return view;
    }
    private void setupBackground() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Receivers go up first; the ready-ad branch below tears them down again right away.
        registerReceiver();
        registerAdLoadReceiver();

        if (NetworkTools.isNetworkConnected(getContext())) {
            updateProgressInterval = UPDATE_PROGRESS_INTERVAL_LARGE;
            gotoMainDelay = GOTO_MAIN_DELAY_LARGE;

            // Returns before any task is posted; removeAllHandleCallbacks here mainly stops the
            // rotation started in onCreateView.
            if (AdManager.getInstance().isOpeningAdReady()) { //广告同步获取时使用
                removeAllHandleCallbacks();
                unRegisterAdLoadReceiver();
                gotoMain(false);
                return;
            } else if (!AdManager.getInstance().isOpeningAdLoading()) { //广告异步获取时使用
                // The timer still runs, so whichever of ad-load and timer comes first calls
                // gotoMain; an ad that loads first cancels the timers.
                AdManager.getInstance().loadMainAd(new SimpleAdListener() {
                    @Override
                    public void onAdLoaded() {
                        removeAllHandleCallbacks();
                        gotoMain(false);
                    }
                });
                // The splash interstitial is stored in AdManager.mAdMap under its unit's ordinal,
                // then loaded with the application context, which outlives this fragment.
                Ad splashAd = AdManager.createAd(AdConstants.AdUnit.Ins_splash.ordinal());
                AdManager.mAdMap.put(AdConstants.AdUnit.Ins_splash.ordinal(), splashAd);
                AdManager.getInstance().loadAdmobInterstitialAd(getContext().getApplicationContext(), splashAd, null);
            } else { //当前已有广告的异步获取任务，则从当前时间想后再缩短3s
                // 7000 - 3000 leaves 4000 ms while the interval stays 70 ms, so the bar is near 57
                // when the timer fires.
                gotoMainDelay -= GOTO_MAIN_DELAY_SMALL;
            }
        } else { //无网络
            updateProgressInterval = UPDATE_PROGRESS_INTERVAL_SMALL;
            gotoMainDelay = GOTO_MAIN_DELAY_SMALL;
            Toast.makeText(getContext(), R.string.out_of_network, Toast.LENGTH_SHORT).show();
        }

        // Reached by every branch that did not return: image swapping repeats until removed,
        // progress stops itself at 100, and the jump to main fires once.
        postEmojiUpdateTask();
        postProgressTask();
        postGotoMainTask();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers the fragment going away before gotoMain; the unregister calls skip receivers
        // already cleared.
        unRegisterAdLoadReceiver();
        unregisterReceiver();
        removeAllHandleCallbacks();
    }

    private void setupImeLogo() {
        Glide.with(this)
                .load(R.drawable.splash_main_icon)
                .dontAnimate()
                .into(imeLogoIV);
    }

    private void initEmojiAnim() {
        valueAnimator = ObjectAnimator.ofFloat(loadingIV, "rotationY", 0.0F, 360.0F)
                .setDuration(1200);
        // Turns the loading image a full turn every 1200 ms with no end; only
        // removeAllHandleCallbacks cancels it.
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.start();
    }

    private void postEmojiUpdateTask() {
        // Removing first keeps at most one pending copy of the task.
        handler.removeCallbacks(updateEmojiRunnable);
        handler.postDelayed(updateEmojiRunnable, UPDATE_EMOJI_INTERVAL);
    }

    private void postProgressTask() {
        handler.removeCallbacks(updateProgressRunnable);
        handler.postDelayed(updateProgressRunnable, updateProgressInterval);
    }

    private void postGotoMainTask() {
        handler.removeCallbacks(gotoMainRunnable);
        handler.postDelayed(gotoMainRunnable, gotoMainDelay);
    }

    private void updateEmoji() {
        // With two images the index goes 1, 0, 1, ..., so the second image shows first, 600 ms
        // after posting.
        curEmojiIndex = (curEmojiIndex + 1) % emojiIds.length;
        loadingIV.setImageResource(emojiIds[curEmojiIndex]);
        postEmojiUpdateTask();
    }

    private void updateProgress() {
        // At 100 the task stops re-posting itself, leaving the bar full until gotoMain.
        if (progress < MAX_PROGRESS) {
            ++progress;
            loadingPB.setProgress(progress);

            // Checked after incrementing, so each text switch happens once as progress reaches its
            // threshold.
            if (progress == PROGRESS1) {
                statusTV.setText(R.string.check_progress_2);
            } else if (progress == PROGRESS2) {
                statusTV.setText(R.string.check_progress_3);
            }

            postProgressTask();
        }
    }

    private void gotoMain() {
        gotoMain(false);
    }

    private void gotoMain(boolean skipSplash) {

        if (checkHomeKeyClicked) {
            return;
        }
        // After this a home press no longer finishes the activity, and registerReceiver cannot
        // re-add the receiver because the field is now null.
        unregisterReceiver();

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, MainActivity.class);
        Intent launchIntent = activity.getIntent();
        // Forwards this data only when all three extras are present; openType is rewritten to
        // "ElroTix".
        if (launchIntent.hasExtra("data") && launchIntent.hasExtra("openType") && launchIntent.hasExtra("showAlert")) {
            intent.putExtra("data", launchIntent.getStringExtra("data"));
            intent.putExtra("openType", "ElroTix");
            intent.putExtra("showAlert", launchIntent.getBooleanExtra("showAlert", true));
        }

        if (skipSplash) {
            intent.putExtra("skip_splash", true);
        }
        // CLEAR_TOP removes activities stacked above an existing MainActivity instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Pass-through pairs go in last, so one keyed data, openType or showAlert replaces the
        // value set above; null entries are skipped.
        for (PassThroughData passThroughData : mPassThroughDataList) {
            if (null != passThroughData) {
                intent.putExtra(passThroughData.mKey, passThroughData.mValue);
            }
        }

        startActivity(intent);

        // Finishing removes the splash from the back stack once MainActivity starts.
        activity.finish();
    }

    private void registerAdLoadReceiver() {
        if (mAdLoadReceiver == null) {
            mAdLoadReceiver = new AdLoadReceiver();
        }

        // Registered with LocalBroadcastManager, so only local broadcasts of these actions reach
        // it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ad_loaded");
        filter.addAction("ad_failed_to_load");
        localBroadcastManager.registerReceiver(mAdLoadReceiver, filter);
    }

    private void unRegisterAdLoadReceiver() {
        if (mAdLoadReceiver != null) {
            try {
                localBroadcastManager.unregisterReceiver(mAdLoadReceiver);
                // Cleared only after a successful unregister, making later calls no-ops; failures
                // are ignored.
                mAdLoadReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    private void unregisterReceiver() {
        if (mNavigationKeyEventReceiver != null) {
            try {
                getContext().unregisterReceiver(mNavigationKeyEventReceiver);
                mNavigationKeyEventReceiver = null;
            } catch (Exception ignored) {
            }
        }
    }

    private void registerReceiver() {
        if (mNavigationKeyEventReceiver != null) {
            IntentFilter filter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            getContext().registerReceiver(mNavigationKeyEventReceiver, filter);
        }
    }

    private void removeAllHandleCallbacks() {
        handler.removeCallbacks(updateEmojiRunnable);
        handler.removeCallbacks(updateProgressRunnable);
        handler.removeCallbacks(gotoMainRunnable);
        updateEmojiRunnable = null;
        updateProgressRunnable = null;
        gotoMainRunnable = null;
        // Also stops the rotation, so the loading image freezes when an ad path cancels the
        // timers.
        valueAnimator.cancel();
        loadingIV.clearAnimation();
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            Intent result = new Intent();
            result.putExtra("from_splash", true);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    class AdLoadReceiver extends BroadcastReceiver {
        private AdLoadReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // A failed load changes nothing; the already-posted timer still decides when to
                // leave.
                case "ad_failed_to_load":
                    break;
                case "ad_loaded":
                    removeAllHandleCallbacks();
                    // The no-argument gotoMain passes false, so skip_splash is not set.
                    gotoMain();
                    break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reset on every resume, so each visible period is timed separately.
        mSplashShowTime = System.currentTimeMillis();
        Tracker.Extra extra = new Tracker.Extra();
        if (ThemeFlavorPackageUtils.isKikaLauncherFlavor() || ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
            // For the two flavors checked, reports whether the main program's package is
            // installed, as the string true or false.
            extra.put("launcher_install", Boolean.toString(PackageUtil.isPackageInstalled(getContext(), ThemeFlavorPackageUtils.getMainProgramPackage())));
        }
        com.common.track.Tracker.onEvent(getContext(), "APPLICATION", "START", "ENTER", extra);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Turns the start time into elapsed milliseconds: resumed at 10,000 and paused at 13,500
        // gives 3500, reported as LOADING_TIME for the same flavors.
        mSplashShowTime = System.currentTimeMillis() - mSplashShowTime;
        if (ThemeFlavorPackageUtils.isKikaLauncherFlavor() || ThemeFlavorPackageUtils.isKikaWallpaperFlavor()) {
            Tracker.Extra extra = new Tracker.Extra();
            extra.put("LOADING_TIME", Long.toString(mSplashShowTime));
            com.common.track.Tracker.onEvent(getContext(), "LOADING_AD_PAGE", "OPENING_AD", "LOADING_TIME", extra);
        }
    }
}
