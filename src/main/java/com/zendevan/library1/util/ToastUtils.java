/*
 * Shows a long toast from any thread. When called off the main thread, it posts the toast to the
 * main looper, where toasts are created and shown.
 */
package com.zendevan.library1.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zendevan.library1.UserCenter2345Manager;

/**
 * Toasts on the application context that UserCenter2345Manager.init stored. Before init, or
 * for empty text, nothing is shown.
 */
public class ToastUtils {
    public static void showLongToast(final String text) {
        final Context context = UserCenter2345Manager.getInstance().getApplicationContext();
        if (context == null || TextUtils.isEmpty(text)) {
            UcLog.i("toast skipped: " + text);
            return;
        }
        // On a background thread without a looper, myLooper() is null, which also leads to the
        // posting branch.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, text, Toast.LENGTH_LONG).show());
        }
    }
}
