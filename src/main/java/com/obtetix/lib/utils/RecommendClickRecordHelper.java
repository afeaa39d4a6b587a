/*
 * Records, per key, the time a recommendation was clicked in a private SharedPreferences file, and
 * reports whether that click is more than a day old. Null or empty keys are ignored when writing,
 * read as 0, and never count as stale.
 */
package com.obtetix.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.obtetix.lib.App;

import java.util.concurrent.TimeUnit;

public class RecommendClickRecordHelper {

    private static final String PREF_NAME = "com.android.launcher3.prefs.recommend.click.record";

    private static final long CLICK_RECORD_STALE_THRESHOLD = TimeUnit.DAYS.toMillis(1);

    private static SharedPreferences getPrefs() {
        return App.getContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setRecommendClicked(String key) {
        if (!TextUtils.isEmpty(key)) {
            // apply writes to disk asynchronously, but the new value is visible to
            // getRecommendClickedTime at once.
            getPrefs().edit()
                    .putLong(key, System.currentTimeMillis())
                    .apply();
        }
    }

    public static long getRecommendClickedTime(String key) {
        long time = 0;
        if (!TextUtils.isEmpty(key)) {
            time = getPrefs().getLong(key, 0);
        }
        return time;
    }

    public static boolean isRecommendClickRecordStale(String key) {
        // A key that was never clicked reads as 0, so it is stale at once. A click 25 hours ago
        // gives 90,000,000 ms, which exceeds 86,400,000, so it is stale too.
        return !TextUtils.isEmpty(key)
                && (System.currentTimeMillis() - getRecommendClickedTime(key) > CLICK_RECORD_STALE_THRESHOLD);
    }
}
