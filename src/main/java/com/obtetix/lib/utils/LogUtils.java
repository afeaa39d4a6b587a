/*
 * Thin wrappers over android.util.Log that write only when Log.isLoggable allows the tag at the
 * needed level. Every error overload funnels into the four-argument error, which checks ERROR
 * level before calling Log.e. v builds its message through a Callback only after verbose logging
 * is confirmed, so message construction costs nothing when verbose output is off.
 */
package com.obtetix.lib.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

public final class LogUtils {

    public static final String TAG_DEFAULT = "NordaRa";

    public static final String TAG_MEME = "Meme";

    public static final String TAG_ERROR = "Error";

    public static String tag(@NonNull String name) {
        // Names of 23 or more characters are cut to their first 20, keeping them under the
        // 23-character tag limit that Log.isLoggable enforces on older Android versions. A
        // 25-character class name becomes its first 20 characters, while a 22-character name is
        // kept whole.
        return name.length() >= 23 ? name.substring(0, 20) : name;
    }

    /**
     * Supplies a log message lazily: v calls message() only once verbose output is confirmed for
     * the tag.
     */
    public interface Callback {
        String message();
    }

    public static boolean verbose(@NonNull String tag) {
        return Log.isLoggable(tag, Log.VERBOSE);
    }

    public static boolean error(@NonNull String tag) {
        return Log.isLoggable(tag, Log.ERROR);
    }

    // -----------------error logs----------------
    public static void error(@NonNull Throwable t) {
        // Overloads without a tag log under TAG_ERROR, and those without a message use "Error!".
        error(TAG_ERROR, TAG_ERROR + "!", t, true);
    }

    public static void error(@NonNull Throwable t, boolean trackError) {
        error(TAG_ERROR, TAG_ERROR + "!", t, trackError);
    }

    public static void error(@NonNull String message, @NonNull Throwable t) {
        error(TAG_ERROR, message, t, true);
    }

    public static void error(@NonNull String message, @NonNull Throwable t, boolean trackError) {
        error(TAG_ERROR, message, t, trackError);
    }

    public static void error(@NonNull String tag, @NonNull String message, @NonNull Throwable t) {
        error(tag, message, t, true);
    }

    public static void error(
            @NonNull String tag, @NonNull String message, @NonNull Throwable t, boolean trackError) {
        if (error(tag)) {
            Log.e(tag, message, t);
        }
    }

    // ------------------debug logs------------------

    public static void v(@NonNull String tag, @Nullable Callback callback) {
        if (callback != null) {
            // The tag is shortened before isLoggable, so a long name passed directly still fits
            // the tag limit.
            tag = tag(tag);
            if (verbose(tag)) {
                String message = callback.message();
                // A null or empty message is replaced, so a line is still written.
                if (TextUtils.isEmpty(message)) {
                    message = "empty message";
                }
                Log.v(tag, message);
            }
        }
    }
}
