package com.zendevan.library1.util;

import android.os.Environment;

public class SdCardUtil {

    /** True when external storage is mounted read-write. */
    public static boolean checkSdCard() {
        // Read-only media gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
