/*
 * Wraps the feedback SDK. The first call to showFeedbackPage or showFeedback initialises it
 * lazily, reading credentials through AppInfo.getMetaData under the two key constants and
 * configuring the shared FeedbackBuilder, then opens the page. setDefaultContent and setUserId
 * write into the same builder and do not trigger initialisation.
 */
package com.galdetix.proverb.lib.feedback;

import android.app.Activity;

import com.welvalor.sdk.FeedbackBuilder;
import com.welvalor.sdk.FeedbackSdk;
import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.R;
import com.galdetix.proverb.lib.utils.AppInfo;

public class DiagnosticsLogger {
    public static final String APP_ID_KEY = "FEEDBACK_APPID";
    public static final String APP_KEY_KEY = "FEEDBACK_APPKEY";

    /**
     * Set only after initFeedback finishes configuring, so an exception partway leaves it false
     * and the next show call initialises again.
     */
    private volatile static boolean initialized = false;

    private static void initFeedback() {
        // Needs AppInitializer.application to be set before any show call.
        FeedbackSdk.init(AppInitializer.application, true);

        final String appId = AppInfo.getMetaData(AppInitializer.application, APP_ID_KEY);
        final String appKey = AppInfo.getMetaData(AppInitializer.application, APP_KEY_KEY);
        FeedbackBuilder.getInstance()
                .setAppCredentials(appId, appKey)
                .setHint("请输入您要反馈的问题…")
                .setMaxLength(500)
                .setTheme(R.style.feedbackCustomTheme, true)
                .setContactEnabled(false)
                .setContactHint("填写人手机、QQ，方便我们与您联系");
        initialized = true;
    }

    public static void showFeedbackPage(Activity activity) {
        if (!initialized) initFeedback();
        FeedbackSdk.openFeedbackPage(activity, "", "");
    }

    public static void setDefaultContent(String content) {
        FeedbackBuilder.getInstance().setDefaultContent(content);
    }

    /**
     * The passId goes with each feedback request; null or empty (logged out) sends none.
     */
    public static void setUserId(String passId) {
        FeedbackBuilder.getInstance().setPassId(passId);
    }

    public static void showFeedback(Activity activity) {
        if (!initialized) initFeedback();
        FeedbackSdk.openFeedback(activity, "", "");
    }
}
