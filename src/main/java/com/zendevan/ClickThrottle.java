/*
 * Wraps the shared loading dialog in guarded show and dismiss calls. It also offers a time-based
 * double-click check that keeps one timestamp for the whole process.
 */
package com.zendevan;

import android.app.Activity;

public class ClickThrottle {
    private static long lastClickTime;


    public static void showLoadingDialog(Activity context,
                                         String msg) {
        if (context == null) {
            return;
        }

        try {
            LoadingDialogHelper.show(context, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void dismissLoadingDialog() {

        try {
            if (LoadingDialogHelper.isShowing()) {
                LoadingDialogHelper.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 限制ms之间多次点击
     *
     * @param ms 间隔毫秒数
     * @return true表示两次点击间隔在ms之内
     */
    public static boolean isDoubleClick(long ms) {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Only an accepted click moves lastClickTime: with ms 500, clicks at 0, 300 and 600 give
        // false, true, false.
        if (0 < timeD && timeD < ms) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
