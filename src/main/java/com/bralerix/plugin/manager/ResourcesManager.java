/*
 * Looks up drawable resource ids by name through ResUtils and caches them in static fields, so
 * each lookup runs only while its cache holds the -1 sentinel or the list is empty.
 * getAllGPDrawableUris reads the numbered images gp_1 up to gp_3, stops at the first missing one,
 * records gp_1 as the main image id, and turns each id into an android.resource URI. The caches
 * are plain statics with no locking.
 */
package com.bralerix.plugin.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.common.util.ResUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ResourcesManager {

    private static final String DEFAULT_GP_PREFIX = "gp_";
    private static final String DEFAULT_APPLY_IMG_NAME = "apply";
    private static final String DEFAULT_MAIN_LAUNCHER_IMG_NAME = "main_launcher";
    private static final String DEFAULT_MAIN_LOCKER_IMG_NAME = "main_locker";
    private static final String DEFAULT_MAIN_LAUNCHER_BLUR_IMG_NAME = "main_launcher_blur";
    private static final String DEFAULT_MAIN_LOCKER_BLUR_IMG_NAME = "main_locker_blur";

    private static final String DEFAULT_PRE_INSTALLED_LOCKER_IMG_NAME = "pre_installed_locker";

    /**
     * Upper bound on the numbered images probed, from FIRST_GP_IMG_IDX up to this value inclusive.
     */
    private static final int DEFAULT_MAX_GP_IMG_COUNT = 3;
    private static final int FIRST_GP_IMG_IDX = 1;

    /**
     * Sentinel meaning not looked up yet; any value ResUtils returns, even a non-positive one,
     * replaces it and is then reused.
     */
    public static final int INVALID_RES_ID = -1;
    private static int mMainGPResId = INVALID_RES_ID;
    private static int mApplyImgResId = INVALID_RES_ID;
    private static int mMainBlurImgResId = INVALID_RES_ID;

    /**
     * Filled once with the found numbered-image ids in order; it stays empty when gp_1 is missing,
     * so the lookup is retried on every call.
     */
    private static final List<Integer> mCachedGpDrawableResIds = new ArrayList<>();

    @NonNull
    public static List<Uri> getAllGPDrawableUris(@NonNull final Context context) {
        if (mCachedGpDrawableResIds.size() == 0) {
            int gpIdx;
            for (gpIdx = FIRST_GP_IMG_IDX; gpIdx <= DEFAULT_MAX_GP_IMG_COUNT; gpIdx++) {
                int gpDrawableResId = getGpResIdByIdx(context, gpIdx);
                // Stops at the first gap; with gp_1 and gp_2 present and gp_3 missing, two ids are
                // cached and two URIs returned.
                if (gpDrawableResId <= 0) {
                    break;
                }
                if (gpIdx == FIRST_GP_IMG_IDX && mMainGPResId == INVALID_RES_ID) {
                    mMainGPResId = gpDrawableResId;
                }
                mCachedGpDrawableResIds.add(gpDrawableResId);
            }
        }

        // A new list is built on each call, so callers never hold the cache itself.
        final List<Uri> uris = new CopyOnWriteArrayList<>();
        for(int gpDrawableResId : mCachedGpDrawableResIds) {
            if (gpDrawableResId > 0) {
                Uri uri = getUriFromDrawableId(context, gpDrawableResId);
                if (uri != null) {
                    uris.add(uri);
                }
            }
        }

        return uris;
    }

    @Nullable
    private static Uri getUriFromDrawableId(@NonNull final Context context,
                                            @DrawableRes final int drawableId) {
        Uri drawableUri = null;
        try {
            drawableUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                    + "://" + context.getResources().getResourcePackageName(drawableId)
                    + '/' + context.getResources().getResourceTypeName(drawableId)
                    + '/' + context.getResources().getResourceEntryName(drawableId));
        } catch (Exception e) {
        }
        return drawableUri;
    }

    public static int getApplyImgResId(@NonNull final Context context) {
        if (mApplyImgResId == INVALID_RES_ID) {
            mApplyImgResId = ResUtils.getDrawableResByName(context, DEFAULT_APPLY_IMG_NAME);
        }
        return mApplyImgResId;
    }

    /**
     * Looked up once and cached; the image name depends on the flavor strings compared below.
     */
    public static int getMainLockerBlurImgResId(@NonNull final Context context) {
        if (mMainBlurImgResId == INVALID_RES_ID) {
            // The flavor name is fixed at build time.
            if ("kikalauncher".equals("kikalauncher")) {
                mMainBlurImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LAUNCHER_BLUR_IMG_NAME);
            } else if ("kikalauncher".equals("kikaWallpaper")) {
                mMainBlurImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LAUNCHER_BLUR_IMG_NAME);
            } else {
                mMainBlurImgResId = ResUtils.getDrawableResByName(context, DEFAULT_MAIN_LOCKER_BLUR_IMG_NAME);
            }
        }
        return mMainBlurImgResId;
    }

    /**
     * Image names are the prefix plus the index, such as gp_2.
     */
    private static int getGpResIdByIdx(@NonNull final Context context,
                                       final int gpIdx) {
        return ResUtils.getDrawableResByName(context, DEFAULT_GP_PREFIX + gpIdx);
    }
}
