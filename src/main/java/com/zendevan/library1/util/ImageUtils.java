package com.zendevan.library1.util;

import android.graphics.Bitmap;

public class ImageUtils {

    /** Bytes the decoded bitmap holds in memory; 0 for null. */
    public static int getBitmapsize(Bitmap bitmap) {
        // Counts the pixel bytes, e.g. 100x100 ARGB_8888 gives 40000.
        return bitmap == null ? 0 : bitmap.getByteCount();
    }
}
