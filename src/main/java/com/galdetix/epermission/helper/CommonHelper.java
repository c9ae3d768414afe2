package com.galdetix.epermission.helper;

import android.content.Context;

import pms.sdk.core.util.AppUtils;

/**
 * Facts about the host the dialogs depend on.
 */
public class CommonHelper {
    private final Context context;

    public CommonHelper(Context context) {
        this.context = context;
    }

    public String getAppName() {
        return AppUtils.getAppName(context);
    }

    /**
     * 1 portrait, 2 landscape; the dialogs pick their text by it.
     */
    public int getOrientation() {
        return context.getResources().getConfiguration().orientation;
    }
}
