/*
 * Reports whether external storage is mounted and the activity's external cache directory has at
 * least 1 MB free. A null activity or any failure counts as not ready.
 */
package com.zendevan.util;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储检查：已挂载、可写，且剩余空间不少于 1MB
 */
public class StorageUtils {
    private static final long MIN_FREE_BYTES = 1024 * 1024;

    public static boolean checkStorage(Activity activity) {
        if (activity == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return false;
        }
        try {
            // getExternalCacheDir can return null, and the resulting exception, like any StatFs
            // error, is caught and gives false.
            StatFs statFs = new StatFs(activity.getExternalCacheDir().getPath());
            return statFs.getAvailableBytes() >= MIN_FREE_BYTES;
        } catch (Exception e) {
            return false;
        }
    }
}
