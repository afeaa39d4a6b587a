/*
 * Static helpers that send analytics events through com.common.track.Tracker and write exceptions
 * to the Android log, plus the string constants used as event categories, actions, labels and
 * extra keys. LogEvent and start share one static extras map: each call clears it, fills it and
 * sends it, so extras from one event never carry into the next. start reads the mutable
 * CURRENT_EDITOR_PACKAGENAME, which callers set beforehand, and sends it under key p.
 */
package com.bralerix.plugin.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bralerix.event.Tracker;

public class KAE {

    public static final String AD_ID_NOT_SET = "ad_id_not_set";
    public static final String LOAD_AD_FAILED = "load_ad_failed";
    public static final String SHOW_AD_FAILED = "show_ad_failed";
    public static final String KEY_AD_NOT_SHOW_REASON = "ad_not_show_reason";

    public static final String HOME_PRESSED = "home_pressed";
    public static final String BACK_PRESSED = "back_pressed";
    public static final String TIMER_UP = "timer_up";
    public static final String ACTIVITY_FINISHING = "activity_finishing";

    /**
     * Read by start, which skips only null, so an empty name is still sent.
     */
    public static String CURRENT_EDITOR_PACKAGENAME = "";

    public static final String SOURCE_BATTERY_WINDOW_INS = "battery_window_ins";

    public static final String MAP_TYPE_I = "i";
    public static final String MAP_TYPE_N = "n";
    public static final String MAP_TYPE_P = "p";

    /**
     * Reused for every event rather than allocated each time, which is why every sender clears it
     * first.
     */
    protected static Tracker.Extra extraMap = new Tracker.Extra();

    /**
     * 记录一个事件
     */
    public static void LogEvent(Context context, String category, String action, String label) {
        // Passes a null value, so the event goes out with no extras.
        LogEvent(context, category, action, label, null, null);
    }

    public static void LogEvent(Context context, String category, String action, String label, String key, String value) {
        extraMap.clear();
        // A pair is added only for a non-null value; a null value sends the event with an empty
        // map.
        if (null != value) {
            extraMap.put(key, value);
        }
        com.common.track.Tracker.onEvent(context, category, action, label, extraMap);
    }

    public static void error(final Context context, String tag) {
    }

    public static void error(final Context context, Exception ex) {
        if (ex == null || context == null) {
            return;
        }
        try {
            // The trace gets a fixed prefix, goes to Log.e under a fixed tag and is passed to the
            // String overload; any exception raised meanwhile is swallowed, so reporting never
            // throws to the caller.
            String error = "QISI " + Log.getStackTraceString(ex);
            String header = "xinmei error:";
            Log.e(header, error);
            error(context, error);
        } catch (Exception ignore) {
        }
    }

    public static void error(Context context, Throwable throwable) {

    }

    /**
     * 日志上报
     *
     * @param context
     * @param tips    描述信息
     * @param ex
     */
    public static void error(final Context context, String tips, Exception ex) {
        if (ex == null || context == null) {
            return;
        }
        try {
            // Null or empty tips leaves just the prefix; for tips "load" the text is the prefix,
            // "load", a newline, then the full stack trace.
            tips = "QISI " + ((!TextUtils.isEmpty(tips)) ? tips : "");
            String error = tips + "\n" + Log.getStackTraceString(ex);
            String header = "xinmei error:";
            Log.e(header, error);
            error(context, error);
        } catch (Exception ignore) {
        }
    }

    public static void end(Context context) {
    }

    public static void start(Context context) {
        if (CURRENT_EDITOR_PACKAGENAME != null) {
            // Rebuilds the map if code with access to this protected field has set it to null.
            if (extraMap == null) {
                extraMap = new Tracker.Extra();
            }

            // Cleared first so extras from an earlier LogEvent are not sent again.
            extraMap.clear();
            // Appending "" makes it a string; sent with category keyboard, action callout and
            // label item.
            extraMap.put(MAP_TYPE_P, CURRENT_EDITOR_PACKAGENAME + "");
            com.common.track.Tracker.onEvent(context, KEYBOARD, KEYBOARD_CALLOUT, OPERATE_TYPE_ITEM, extraMap);
        }

    }

    public static final String KEYBOARD = "keyboard";
    public static final String MENU = "menu";
    public static final String KEYBOARD_CALLOUT = "callout";
    public static final String APP_ITEM_SHOW = "show";
    public static final String APP_ITEM_OPTIMIZE = "optimize";
    public static final String APP_ITEM_PERMISSION = "permisstion";
    public static final String APP_ITEM_CLOSE = "close";

    public static final String APP_ITEM_AD_SHOW = "ad_show";
    public static final String APP_ITEM_AD_FAILED = "ad_failed";
    public static final String APP_ITEM_AD_SUCCESS = "ad_success";
    public static final String APP_ITEM_AD_CLICK = "ad_click";
    public static final String APP_ITEM_AD_CLOSED = "ad_closed";
    public static final String APP_ITEM_CONNECTED = "connected";
    public static final String APP_ITEM_DISCONNECTED = "disconnected";

    public static final String APP_LAYOUT_BATTERY_WINDOW = "battery_window";
    public static final String APP_LAYOUT_POWER_BATTERY = "power_battery";

    public static final String OPERATE_TYPE_PAGE = "page";
    public static final String OPERATE_TYPE_TECH = "tech";
    public static final String OPERATE_TYPE_ITEM = "item";

    public static final String BATTERY_OPT_ACTIVITY = "battery_opt_activity";
}
