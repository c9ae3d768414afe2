package com.galdetix.epermission.helper;

import android.content.Context;

/**
 * Facts about the host the dialogs depend on.
 */
public class CommonHelper {
    private final Context context;

    public CommonHelper(Context context) {
        this.context = context;
    }

    /**
     * 1 portrait, 2 landscape; the dialogs pick their text by it.
     */
    public int getOrientation() {
        // This is the raw Configuration value, so 0 (undefined) can come back as well as 1 or 2.
        return context.getResources().getConfiguration().orientation;
    }
}
