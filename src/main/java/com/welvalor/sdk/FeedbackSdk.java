package com.welvalor.sdk;

import android.app.Activity;
import android.app.Application;

import com.welvalor.sdk.ui.FeedbackActivity;

/**
 * 反馈 SDK 入口：初始化后打开反馈页（填写反馈与联系方式、提交、查看我的反馈）
 */
public class FeedbackSdk {

    /**
     * 反馈页与接口都从调用方取 Context，这里无需保存
     */
    public static void init(Application app, boolean isDebug) {
    }

    /**
     * 打开反馈页
     *
     * @param from 反馈来源，随反馈提交
     * @param memo 备注，随反馈提交
     */
    public static void openFeedbackPage(Activity activity, String from, String memo) {
        // from and memo travel as intent extras and are sent with every submission made from that
        // page.
        FeedbackActivity.start(activity, from, memo);
    }

    /**
     * 同 openFeedbackPage，打开同一个反馈页
     */
    public static void openFeedback(Activity activity, String from, String memo) {
        FeedbackActivity.start(activity, from, memo);
    }
}
