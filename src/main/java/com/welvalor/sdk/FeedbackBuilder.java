package com.welvalor.sdk;

/**
 * 反馈页的设置：凭证、用户、输入提示、字数上限、主题、联系方式与默认内容，链式调用
 */
public class FeedbackBuilder {
    /**
     * One shared instance for the process. FeedbackActivity reads these settings when it opens, so
     * they must be set before the page is opened.
     */
    private static final FeedbackBuilder INSTANCE = new FeedbackBuilder();

    private String hint;
    /**
     * Default 0 means no limit, and a theme of 0 keeps the activity's own theme; FeedbackActivity
     * checks both for a value above 0 and non-zero.
     */
    private int maxLength;
    private int themeResId;
    private boolean lightStatusBar;
    private boolean contactEnabled;
    private String contactHint;
    private String defaultContent;

    private FeedbackBuilder() {
    }

    public static FeedbackBuilder getInstance() {
        return INSTANCE;
    }

    /**
     * appKey 即请求体加密用的密钥
     */
    public FeedbackBuilder setAppCredentials(String appId, String appKey) {
        // Credentials and passid are stored in FeedbackConfig rather than here, so the request
        // code reads them from there.
        FeedbackConfig.getInstance().setAppCredentials(appId, appKey);
        return this;
    }

    /**
     * 登录用户的 passid，请求里随带；空值表示未登录
     */
    public FeedbackBuilder setPassId(String passId) {
        FeedbackConfig.getInstance().setPassId(passId);
        return this;
    }

    public FeedbackBuilder setHint(String hint) {
        this.hint = hint;
        return this;
    }

    /**
     * 反馈内容的字数上限，0 为不限
     */
    public FeedbackBuilder setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        return this;
    }

    /**
     * 反馈页主题；lightStatusBar 为 true 时状态栏用深色文字
     */
    public FeedbackBuilder setTheme(int themeResId, boolean lightStatusBar) {
        this.themeResId = themeResId;
        this.lightStatusBar = lightStatusBar;
        return this;
    }

    /**
     * 联系方式是否必填；不必填时仍可填写
     */
    public FeedbackBuilder setContactEnabled(boolean contactEnabled) {
        // When true, submit refuses an empty contact; when false, an empty contact is sent as is.
        this.contactEnabled = contactEnabled;
        return this;
    }

    public FeedbackBuilder setContactHint(String contactHint) {
        this.contactHint = contactHint;
        return this;
    }

    /**
     * 打开反馈页时输入框里预填的内容
     */
    public FeedbackBuilder setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
        return this;
    }

    public String getHint() {
        return hint;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getThemeResId() {
        return themeResId;
    }

    public boolean isLightStatusBar() {
        return lightStatusBar;
    }

    public boolean isContactEnabled() {
        return contactEnabled;
    }

    public String getContactHint() {
        return contactHint;
    }

    public String getDefaultContent() {
        return defaultContent;
    }
}
