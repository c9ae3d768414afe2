/*
 * Holds the event name strings for analytics tracking: the login popup and its click, login
 * success, home error, detail, and the settings actions, plus two request suffixes.
 */
package com.galdetix.proverb.lib.analytics;

public class EventNames {

    public static final String loginPop = "login_pop";//, 登录弹窗
    public static final String loginPopClick = "login_pop_click";//, 登录弹窗-点击
    public static final String loginSuccess = "login_success";//，登录成功

    public static final String homeError = "home_error";
    /**
     * Stored values need not match the field names: openDetail is "openxq" and downloadDetail is
     * "downloadxq", so search logs by value.
     */
    public static final String openDetail = "openxq";//, 进入详情
    public static final String downloadDetail = "downloadxq";//,详情-点击下载
    public static final String setupBack = "setup_back";
    public static final String setupFeedback = "setup_feedback";//, 意见反馈
    public static final String setupUpdate = "setup_update";//, 检查更新
    public static final String setupAbout = "setup_about";//, 关于
    public static final String setupLogout = "setup_logout";//, 退出登录
    /**
     * These start with an underscore, so they read as endings after a base name, as in "home" +
     * requestSuffix giving "home_request".
     */
    public static final String requestSuffix = "_request";//, 请求
    public static final String requestFailedSuffix = "_request_failed"; //, 请求失败
}
