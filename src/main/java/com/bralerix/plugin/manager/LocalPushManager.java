/*
 * Builds and schedules local theme-recommendation notifications. fetchData and fetchTitle each run
 * an async request, and whichever callback finishes second calls mergeToPushList, which pairs
 * recommendations with localized titles into IDLE_PUSH_LIST and saves it to shared preferences as
 * JSON. onUserPresent, when the 12-hour gap has passed, registers an item with IdlePushMsgManager
 * whose callback picks the next theme in rotation through getNextPushTheme and re-arms the daily
 * alarm. IDLE_PUSH_LIST is static shared state, guarded by synchronizing on the list itself.
 * startCheckIsDefaultService and startAlarmToPushNotification set up the job or alarm that brings
 * control back later.
 */
package com.bralerix.plugin.manager;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obtetix.lib.kika.model.Recommend;
import com.obtetix.lib.kika.model.RecommendList;
import com.obtetix.lib.kika.model.ResultData;
import com.obtetix.lib.kika.model.Title;
import com.obtetix.lib.kika.model.TitleList;
import com.obtetix.lib.kika.request.RequestManager;
import com.obtetix.lib.utils.RecommendManager;
import com.obtetix.util.PackageUtils;
import com.bralerix.event.Tracker;
import com.bralerix.plugin.activity.MainActivity;
import com.bralerix.plugin.deduplication.DeduplicationManager;
import com.bralerix.plugin.push.PushData;
import com.bralerix.plugin.receiver.AlarmPushReceiver;
import com.bralerix.plugin.service.LocalPushSchedulerScheduler;
import com.bralerix.plugin.service.LocalPushService;
import com.bralerix.plugin.utils.SharedPreferencesUtils;
import com.bralerix.plugin.utils.ThemeFlavorPackageUtils;
import com.elrotix.app.pushmsg.IdlePushMsgManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import retrofit2.Response;

public class LocalPushManager {

    /**
     * Title-group ids sent to fetchItemTitle; fetchTitle picks the launcher or locker id by
     * flavor.
     */
    private static final String TITLE_LAUNCHER = "1";
    private static final String TITLE_LOCKER = "2";
    private static final String TITLE_WALLPAPER = "4";
    private static final String TITLE_FONT = "3";

    /**
     * Recommend request keys; fetchData picks one by the locker flavor check.
     */
    private static final String KEY_LAUNCHER = "ozfA2ZSe20";
    private static final String KEY_LOCKER = "VXhbP-GrNM";

    private static final String EMPTY_STRING = "";
    private static final String DEFAULT_LANGUAGE_LOCALE = "en";
    /**
     * Index of the last pushed entry in IDLE_PUSH_LIST; -1 means the next scan starts from entry
     * 0.
     */
    private static final String SP_KEY_LAST_PUSH_IDX = "last_push_idx";
    /**
     * Wall-clock millis of the last push; 0 (never pushed) also makes startCheckIsDefaultService
     * use the short first gap.
     */
    public static final String SP_KEY_LAST_PUSH_TIME = "last_push_time";

    public static final String INTENT_KEY_THEME_PKG_ITEM_KEY_TO_LAUNCH = "THEME_PKG_ITEM_KEY_TO_LAUNCH";
    public static final String INTENT_KEY_SPLITTER = "#!#";

    private static LocalPushManager sInstance = null;

    /**
     * Each holds its response until the other request's response arrives; mergeToPushList sets
     * both back to null.
     */
    private static List<Recommend> sRecommendList;
    private static List<Title> sTitleList;

    /**
     * Merged push entries, possibly containing null items; filled by mergeToPushList or lazily
     * reloaded from the cached JSON.
     */
    private static final List<PushData> IDLE_PUSH_LIST = new ArrayList<>(0);

    private static final String SP_KEY_PUSH_DATA = "push_data";

    /**
     * Fixed job id, so scheduling again replaces the pending local-push job instead of adding a
     * second one.
     */
    public static final int JOB_ID_LOCAL_PUSH = 1;

    /**
     * The first push waits 60 s; later pushes wait 12 hours.
     */
    public static final long PUSH_TIME_FIRST_GAP = TimeUnit.SECONDS.toMillis(60);
    public static final long PUSH_TIME_GAP = TimeUnit.HOURS.toMillis(12);

    /**
     * The context is not stored; the constructor only empties the shared list, and it runs once
     * because of the singleton.
     */
    private LocalPushManager(@NonNull Context context) {
        IDLE_PUSH_LIST.clear();
    }

    public static synchronized LocalPushManager getInstance(
            @NonNull final Context context) {
        if (sInstance == null) {
            sInstance = new LocalPushManager(context);
        }
        return sInstance;
    }

    private long getStartOfDayTime(final long localTime) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(localTime);
        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        calendar.set(year, month, day, 0, 0, 0);
        return calendar.getTimeInMillis();
    }

    public void onUserPresent(@NonNull final Context context) {
        onUserPresent(context,false);
    }

    /**
     * isEnterFromView bypasses the time gap, so a push is registered even if one was shown within
     * the last 12 hours.
     */
    public void onUserPresent(@NonNull final Context context,
                              final boolean isEnterFromView) {

        // Only the commander of the launcher theme group shows the push.
        if (!DeduplicationManager.getInstance().getGroupManager("launcher_theme").isCommander()) {
            return;
        }

        // Only show if last time longer than preset interval time.
        final long now = System.currentTimeMillis();
        final long lastPushTime = SharedPreferencesUtils.getLong(context, SP_KEY_LAST_PUSH_TIME, 0);
        final long timeDiff = now - lastPushTime;
        // A push is due when forced, when no time was ever saved, or when more than 12 hours have
        // passed, for example 13 h after the last push.
        if (isEnterFromView || lastPushTime <= 0 || timeDiff > PUSH_TIME_GAP) {
            // The long millis are cast to int; the same value is used for addItem and for the id
            // check inside the callback.
            final int pushId = (int) now;
            // The time is saved before the item is shown, so a repeated call inside the gap does
            // nothing even if the item is never displayed.
            SharedPreferencesUtils.setLong(context, SP_KEY_LAST_PUSH_TIME, now);
            IdlePushMsgManager.init();
            IdlePushMsgManager.setGetItemCallback(new IdlePushMsgManager.OnGetItemListener() {
                @Override
                public IdlePushMsgManager.ItemData onGetItem(int id) {
                    final PushData pushData;
                    // Any id other than the one registered here gets empty push data rather than
                    // advancing the rotation.
                    if (id != pushId) {
                        pushData = invalidPushData();
                    } else {
                        pushData = getNextPushTheme();
                    }
                    // The show event is tracked only when a title exists, so empty push data
                    // produces no event.
                    if (!TextUtils.isEmpty(pushData.getTitle())) {
                        final Tracker.Extra extra = new Tracker.Extra();
                        final String pkgName = pushData.getPkgName();
                        if (!TextUtils.isEmpty(pkgName)) {
                            extra.put("theme_name", pkgName);
                        }
                        com.common.track.Tracker.onEvent(App.getContext(), "push_notification",
                                "show", extra);
                    }
                    final IdlePushMsgManager.ItemData itemData = new IdlePushMsgManager.ItemData(
                            pushData.getTitle(), pushData.getSubTitle(),
                            pushData.getIcon(), pushData.getBanner()
                    );
                    itemData.activityToLaunch = MainActivity.class.getName();
                    itemData.activityIntentExtraKey = INTENT_KEY_THEME_PKG_ITEM_KEY_TO_LAUNCH;
                    // MainActivity receives the item key and package name joined by "#!#" in one
                    // extra.
                    itemData.activityIntentExtraValue = pushData.getPkgItemKey()
                            + INTENT_KEY_SPLITTER
                            + pushData.getPkgName();
                    // Each time an item is fetched, the alarm for the next 10:30 slot is set
                    // again.
                    startAlarmToPushNotification(context);
                    return itemData;
                }
            });
            // Registers the item, then update and check are called in that order on
            // IdlePushMsgManager.
            IdlePushMsgManager.addItem(pushId, 0);
            IdlePushMsgManager.update();
            IdlePushMsgManager.check();
        }
    }

    /**
     * Walks IDLE_PUSH_LIST in a ring starting after the saved index and returns the first entry
     * whose package is non-empty, is not this app and is not installed; with 5 entries and a saved
     * index of 3 the order is 4, 0, 1, 2, 3. The chosen index is saved; if nothing qualifies, or
     * the list is empty, the index is reset to -1 and empty push data is returned.
     */
    @NonNull
    private static PushData getNextPushTheme() {
        final Context context = App.getContext();
        if (null == context) {
            return invalidPushData();
        }
        final String currPkgName = context.getPackageName();
        int lastIdx = SharedPreferencesUtils.getInt(context, SP_KEY_LAST_PUSH_IDX, -1);

        PushData pushData = null;
        synchronized (IDLE_PUSH_LIST) {
            // An empty list, for example after a process restart, is refilled from the JSON saved
            // by saveCacheData; if the cache is also empty, count stays 0 and the loop below never
            // runs.
            if (IDLE_PUSH_LIST.size() == 0) {
                final List<PushData> datas = loadCachedData();
                if (datas != null && datas.size() > 0) {
                    IDLE_PUSH_LIST.clear();
                    IDLE_PUSH_LIST.addAll(datas);
                }
            }
            final int count = IDLE_PUSH_LIST.size();
            int nextIdx = lastIdx + 1;
            // A saved index past the end, for example after the list shrank, restarts the scan at
            // 0. The scan wraps round to the entries before the saved index.
            if (nextIdx < 0 || nextIdx >= count) {
                nextIdx = 0;
            }
            for (int i = 0; i < count; i++) {
                final int idx = (nextIdx + i) % count;
                pushData = IDLE_PUSH_LIST.get(idx);
                boolean valid = pushData != null;
                if (valid) {
                    final String pkgName = pushData.getPkgName();
                    valid = !TextUtils.isEmpty(pkgName)
                            && !TextUtils.equals(pkgName, currPkgName)
                            && !PackageUtils.isPackageInstalled(context, pkgName);
                }
                if (valid) {
                    lastIdx = idx;
                    break;
                }
                // Cleared so that a rejected entry is never returned once the loop ends.
                pushData = null;
            }
        }

        if (pushData == null) {
            SharedPreferencesUtils.setInt(context, SP_KEY_LAST_PUSH_IDX, -1);
            pushData = invalidPushData();
        } else {
            SharedPreferencesUtils.setInt(context, SP_KEY_LAST_PUSH_IDX, lastIdx);
        }

        return pushData;
    }

    @NonNull
    private static PushData invalidPushData() {
        return new PushData(null, null, null, null, null, null);
    }

    /**
     * Serializes the whole list under its lock so a concurrent merge cannot change it mid-write.
     */
    private void saveCacheData() {
        synchronized (IDLE_PUSH_LIST) {
            final Gson gson = new Gson();
            final String dataJS = gson.toJson(IDLE_PUSH_LIST);
            SharedPreferencesUtils.setString(App.getContext(), SP_KEY_PUSH_DATA, dataJS);
        }
    }

    /**
     * Returns null when nothing is stored or when Gson fails to parse; the TypeToken keeps the
     * List<PushData> element type for Gson.
     */
    @Nullable
    private static List<PushData> loadCachedData() {
        final String dataJS = SharedPreferencesUtils.getString(App.getContext(), SP_KEY_PUSH_DATA, EMPTY_STRING);
        List<PushData> data = null;
        if (!TextUtils.isEmpty(dataJS)) {
            try {
                Gson gson = new Gson();
                data = gson.fromJson(dataJS, new TypeToken<List<PushData>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        return data;
    }

    public void fetchData() {
        final boolean isLocker = ThemeFlavorPackageUtils.isHiLockerFlavor();
        final String key = isLocker ? KEY_LOCKER : KEY_LAUNCHER;
        // A 10-minute value is passed as the cache time to retrieveRecommend.
        final long cacheTime = TimeUnit.MINUTES.toMillis(10);
        RecommendManager.getInstance().retrieveRecommend(key, new RequestManager.Callback<ResultData<RecommendList>>() {
            @Override
            public void success(Response<ResultData<RecommendList>> response, ResultData<RecommendList> data) {
                if (data != null && data.data != null) {
                    // Only the first of the two responses is stored here; the merge runs when the
                    // title list is already present.
                    sRecommendList = data.data.recommendList;
                    if (sTitleList != null) {
                        mergeToPushList(sRecommendList, sTitleList);
                    }
                }
            }

            @Override
            public void clientError(Response<ResultData<RecommendList>> response, RequestManager.Error error, String errorMessage) {
                super.clientError(response, error, errorMessage);
            }

            @Override
            public void serverError(Response<ResultData<RecommendList>> response, String errorMessage) {
                super.serverError(response, errorMessage);
            }

            @Override
            public void networkError(IOException e) {
                super.networkError(e);
            }

            private void showEmpty(String from) {
            }

        }, cacheTime);
    }

    /**
     * Counterpart of fetchData: stores the title list and merges only if recommendations already
     * arrived.
     */
    public void fetchTitle() {
        final boolean isLocker = ThemeFlavorPackageUtils.isHiLockerFlavor();
        String titleId = TITLE_LAUNCHER;
        if (isLocker) {
            titleId = TITLE_LOCKER;
        }
        RequestManager.getInstance().kikaApi().fetchItemTitle(titleId).enqueue(new RequestManager.Callback<ResultData<TitleList>>() {
            @Override
            public void success(@Nullable Response<ResultData<TitleList>> response, @Nullable ResultData<TitleList> data) {
                if (data == null || data.data == null) {
                    return;
                }
                sTitleList = data.data.titleList;
                if (sRecommendList != null) {
                    mergeToPushList(sRecommendList, sTitleList);
                }
            }

            @Override
            public void onError() {
                super.onError();
            }
        });
    }

    /**
     * Pairs each recommendation with a title, reusing titles in a cycle: with 5 recommendations
     * and 2 titles, items 0..4 take titles 0,1,0,1,0. With no titles the items keep empty titles.
     * Both static lists are cleared afterwards, so a merge needs a fresh fetch of both.
     */
    private void mergeToPushList(@NonNull final List<Recommend> recommendList,
                                @NonNull final List<Title> titleList) {
        // Only the language part of the locale is used, such as "fr"; genPartialData(Title) falls
        // back to "en".
        Locale locale = App.getContext().getResources().getConfiguration().locale;
        final String language = locale.getLanguage();
        synchronized (IDLE_PUSH_LIST) {
            IDLE_PUSH_LIST.clear();
            for (int idx = 0; idx < recommendList.size(); idx++) {
                final Recommend recommend = recommendList.get(idx);
                final Title title = titleList.isEmpty() ? null : titleList.get(idx % titleList.size());
                final PushData recommendPushData = genPartialData(recommend);
                final PushData titlePushData = genPartialData(title, language);
                // Recommendation fields take priority; a recommendation's empty title and subtitle
                // are filled from the title entry. A null recommendation yields a null entry,
                // which getNextPushTheme skips.
                final PushData validPushData = mergePushData(recommendPushData, titlePushData);
                IDLE_PUSH_LIST.add(validPushData);
            }
        }
        sRecommendList = null;
        sTitleList = null;
        saveCacheData();
    }

    /**
     * Carries the recommendation's key, images and package, with empty title and subtitle for
     * mergePushData to fill.
     */
    @Nullable
    private PushData genPartialData(@Nullable final Recommend recommend) {
        PushData pushData = null;
        if (recommend != null) {
            final String banner = recommend.pushBanner;
            final String icon = recommend.pushIcon;
            pushData = new PushData(EMPTY_STRING, EMPTY_STRING, recommend.key, banner, icon, recommend.pkgName);
        }
        return pushData;
    }

    /**
     * Returns null for a null object, an empty key, a missing key or any exception from getString.
     */
    @Nullable
    private String getJSStringByKey(@Nullable final JSONObject js,
                                    @Nullable final String key) {
        String ret = null;
        if (js != null && !TextUtils.isEmpty(key)) {
            try {
                if (js.has(key)) {
                    ret = js.getString(key);
                }
            } catch (Exception e) {
            }
        }
        return ret;
    }

    /**
     * Title and subtitle are JSON objects keyed by language code; each caption uses the requested
     * language, then "en". If parsing fails a caption stays the empty string; if both lookups miss
     * it becomes null. Non-caption fields are empty so the recommendation's values win in
     * mergePushData.
     */
    @Nullable
    private PushData genPartialData(@Nullable final Title title,
                                    @NonNull final String language2Get) {
        PushData pushData = null;
        if (title != null) {
            String titleCaption = EMPTY_STRING;
            String subTitleCaption = EMPTY_STRING;
            try {
                final JSONObject titleJS = new JSONObject(title.title);
                titleCaption = getJSStringByKey(titleJS, language2Get);
                titleCaption = TextUtils.isEmpty(titleCaption)
                        ? getJSStringByKey(titleJS, DEFAULT_LANGUAGE_LOCALE)
                        : titleCaption;
            } catch (Exception e) {
            }
            try {
                final JSONObject subTitleJS = new JSONObject(title.subTitle);
                subTitleCaption = getJSStringByKey(subTitleJS, language2Get);
                subTitleCaption = TextUtils.isEmpty(subTitleCaption)
                        ? getJSStringByKey(subTitleJS, DEFAULT_LANGUAGE_LOCALE)
                        : subTitleCaption;
            } catch (Exception e) {
            }
            pushData = new PushData(titleCaption, subTitleCaption, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING, EMPTY_STRING);
        }
        return pushData;
    }

    /**
     * Builds each field from data1 unless it is null or empty, then from data2. A null data2
     * returns data1 unchanged; a null data1 returns null even when data2 exists.
     */
    @Nullable
    private PushData mergePushData(@Nullable final PushData data1,
                                   @Nullable final PushData data2) {
        PushData dstData = null;
        if (data1 != null) {
            if (data2 == null) {
                dstData = data1;
            } else {
                final String title = TextUtils.isEmpty(data1.getTitle()) ? data2.getTitle() : data1.getTitle();
                final String subTitle = TextUtils.isEmpty(data1.getSubTitle()) ? data2.getSubTitle() : data1.getSubTitle();
                final String pkgItemKey = TextUtils.isEmpty(data1.getPkgItemKey()) ? data2.getPkgItemKey() : data1.getPkgItemKey();
                final String banner = TextUtils.isEmpty(data1.getBanner()) ? data2.getBanner() : data1.getBanner();
                final String icon = TextUtils.isEmpty(data1.getIcon()) ? data2.getIcon() : data1.getIcon();
                final String pkgName = TextUtils.isEmpty(data1.getPkgName()) ? data2.getPkgName() : data1.getPkgName();
                dstData = new PushData(title, subTitle, pkgItemKey, banner, icon, pkgName);
            }
        }
        return dstData;
    }

    /**
     * From Android N it schedules a persisted job for LocalPushSchedulerScheduler with a 60 s
     * delay if no push time is saved, otherwise 12 hours; older versions start LocalPushService
     * directly.
     */
    public void startCheckIsDefaultService(@NonNull final Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (jobScheduler == null) {
                return;
            }
            boolean isFirstPush = SharedPreferencesUtils.getLong(context,
                    LocalPushManager.SP_KEY_LAST_PUSH_TIME, 0L) == 0L;
            final long timeGap = isFirstPush ? LocalPushManager.PUSH_TIME_FIRST_GAP
                    : LocalPushManager.PUSH_TIME_GAP;
            // Minimum latency and override deadline are equal, so the job is run when the gap
            // ends; a failed run is retried with a linear backoff starting at 30 s.
            JobInfo jobInfo = new JobInfo.Builder(
                    LocalPushManager.JOB_ID_LOCAL_PUSH,
                    new ComponentName(context, LocalPushSchedulerScheduler.class))
                    .setMinimumLatency(timeGap)
                    .setOverrideDeadline(timeGap)
                    .setPersisted(true)
                    .setBackoffCriteria(TimeUnit.SECONDS.toMillis(30), JobInfo.BACKOFF_POLICY_LINEAR)
                    .build();
            jobScheduler.schedule(jobInfo);
        } else {
            context.startService(new Intent(context, LocalPushService.class));
        }
    }

    /**
     * Sets a wake-up alarm that sends a broadcast to AlarmPushReceiver at the time from
     * getNextTime.
     */
    public void startAlarmToPushNotification(@NonNull Context context) {

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (am == null) {
            return;
        }

        Calendar triggerTime = getNextTime(Calendar.getInstance());

        Intent i = new Intent(context, AlarmPushReceiver.class);
        // Request code 5566 reuses the same PendingIntent, so each call replaces the pending alarm
        // rather than adding one.
        PendingIntent pi = PendingIntent.getBroadcast(context, 5566, i, PendingIntent.FLAG_IMMUTABLE);
        // Android M and later use the idle-allowed exact alarm, KitKat and later use setExact, and
        // older versions use plain set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(), pi);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            am.setExact(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(), pi);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, triggerTime.getTimeInMillis(), pi);
        }
    }

    /**
     * Picks today at 10:30:00 if that is still ahead, otherwise tomorrow at 10:30:00; at 09:00 it
     * returns today 10:30, at 14:00 tomorrow 10:30. Milliseconds keep the current value because
     * they are not reset.
     */
    private Calendar getNextTime(Calendar now) {
        Calendar todayAtHalfPastTen = Calendar.getInstance();
        todayAtHalfPastTen.set(Calendar.HOUR_OF_DAY, 10);
        todayAtHalfPastTen.set(Calendar.MINUTE, 30);
        todayAtHalfPastTen.set(Calendar.SECOND, 0);
        if (now.getTimeInMillis() < todayAtHalfPastTen.getTimeInMillis()) {
            return todayAtHalfPastTen;
        }
        Calendar todayAtTen = Calendar.getInstance();
        todayAtTen.set(Calendar.HOUR_OF_DAY, 10);
        todayAtTen.set(Calendar.MINUTE, 0);
        todayAtTen.set(Calendar.SECOND, 0);
        if (now.getTimeInMillis() < todayAtTen.getTimeInMillis()) {
            return todayAtTen;
        }
        Calendar tomorrowAtHalfPastTen = Calendar.getInstance();
        tomorrowAtHalfPastTen.set(Calendar.HOUR_OF_DAY, 10);
        tomorrowAtHalfPastTen.set(Calendar.MINUTE, 30);
        tomorrowAtHalfPastTen.set(Calendar.SECOND, 0);
        // Adding one day after setting the clock fields moves to 10:30 of the next day, rolling
        // over month ends through Calendar.
        tomorrowAtHalfPastTen.add(Calendar.DAY_OF_MONTH,1);
        return tomorrowAtHalfPastTen;
    }
}
