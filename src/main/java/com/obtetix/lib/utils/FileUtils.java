/*
 * Small file-system helpers: measuring and formatting a tree's total size, creating folders,
 * resolving a cache directory and closing streams without throwing. getCacheDir prefers the first
 * external cache directory and falls back to the internal one, and both getCacheDir overloads use
 * createFolderIfNecessary so the folder they return has had a creation attempt. Failures are
 * logged through LogUtils under TAG rather than thrown.
 */
package com.obtetix.lib.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class FileUtils {
    /**
     * LogUtils.tag shortens the class name so the tag stays within the length Log.isLoggable
     * accepts.
     */
    public static final String TAG = LogUtils.tag(FileUtils.class.getSimpleName());

    /**
     * Sums the byte lengths of all files below a directory, recursing into subdirectories. Returns
     * 0 for null, a missing path or a folder that can't be listed, and a plain file's own length.
     */
    public static long getFileSize(File file){
        long size = 0;
        if (file != null && file.exists()) {
            File[] flist = file.listFiles();
            if (flist == null) {
                return file.isFile() ? file.length() : 0;
            }
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        }
        return size;
    }

    public static String formetFileSize(long fileS) {
        // Divides the byte count by 1024 × 1024 and prints two decimals. The pattern "#.00" prints
        // no digit before the point for values under 1, which the checks below repair. For
        // example, 1,572,864 bytes give "1.50Mb"; 524,288 give ".50Mb", then "0.50Mb"; and 0 gives
        // ".00Mb", then "0Mb".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString;
        double size = fileS / (1024.0 * 1024);
        fileSizeString = df.format(size) + "Mb";
        if (fileSizeString.equals(".00Mb")) {
            fileSizeString = new String("0Mb");
        }
        if (fileSizeString.startsWith(".")) {
            fileSizeString = "0" + fileSizeString;
        }
        return fileSizeString;
    }

    public static void checkAndCreatFolder(String dir){
        File d = new File(dir);
        // mkdirs also creates missing parent folders, and an existing directory is left alone.
        if (!d.exists() || !d.isDirectory()) {
            d.mkdirs();
        }
    }

    public static File getCacheDir(@NonNull Context context, @NonNull String folderName) {
        // The subfolder is created under whichever base getCacheDir(Context) returns, external or
        // internal.
        File file = getCacheDir(context);
        file = new File(file, folderName);
        createFolderIfNecessary(file);
        return file;
    }

    public static File getCacheDir(@NonNull Context context) {
        File file = null;
        try {
            // ContextCompat.getExternalCacheDirs gives one entry per storage volume, and an entry
            // can be null when its volume is unavailable; only the first entry is considered.
            File[] files = ContextCompat.getExternalCacheDirs(context);
            if (files != null && files.length > 0) {
                file = files[0];
            }
            if (file != null) {
                createFolderIfNecessary(file);
                return file;
            }
        } catch (Throwable e) {
            LogUtils.error(TAG, e, false);
        }
        // Reached when the external list is empty, its first entry is null, or the lookup or
        // folder creation threw.
        file = context.getCacheDir();
        return file;
    }

    public static boolean createFolderIfNecessary(File file) {
        // True when the path is already a directory or mkdirs creates it. False for null, or when
        // creation fails, for example when a plain file already occupies the path.
        if (file != null && ((file.exists() && file.isDirectory()) || file.mkdirs())) {
            return true;
        }
        return false;
    }
    public static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                // An IOException from close is logged and not rethrown.
                c.close();
            } catch (IOException e) {
                LogUtils.error(TAG, e, false);
            }
        }
    }
}
