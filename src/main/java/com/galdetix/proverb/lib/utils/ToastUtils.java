/*
 * Short wrappers that show a Toast, with the short duration as default. A null context is ignored,
 * and the text variants also skip empty messages; the resource-id variant does not check the id.
 */
package com.galdetix.proverb.lib.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    public static void showToast(Context context, String s) {
        showToastWithDuration(context, s, Toast.LENGTH_SHORT);
    }

    public static void showToastResId(Context context, int resId) {
        showToastResIdWithDuration(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastResIdWithDuration(Context context, int resId, int duration) {
        if (context == null) {
            return;
        }
        Toast.makeText(context, resId, duration).show();
    }

    public static void showToastWithDuration(final Context context, final String msg, final int duration) {
        if (TextUtils.isEmpty(msg) || context == null) {
            return;
        }
        Toast.makeText(context, msg, duration).show();
    }
}
