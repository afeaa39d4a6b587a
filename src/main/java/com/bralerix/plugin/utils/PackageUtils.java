/*
 * Checks whether a named service class resolves as a component of the calling context's own
 * package.
 */
package com.bralerix.plugin.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;

public class PackageUtils {

    /**
     * Returns false for a null or empty classPath. ComponentName(context, classPath) uses the
     * context's package name, so only services declared in that package's manifest can match.
     * resolveService returns null when nothing matches, which leaves the result false.
     */
    public static boolean isServiceAvailable(@NonNull final Context context, String classPath) {
        boolean valid = false;
        if (!TextUtils.isEmpty(classPath)) {
            final PackageManager packageManager = context.getPackageManager();
            final Intent intent = new Intent();
            final ComponentName componentName = new ComponentName(context, classPath);
            intent.setComponent(componentName);
            final ResolveInfo resolveInfo = packageManager.resolveService(intent, 0);
            if (resolveInfo != null) {
                valid = true;
            }
        }
        return valid;
    }
}
