// Stand-in for the ad SDK's native express ad options (com.we.protocal.express.NativeExpressAdConfig)
// and their builder. Auto-request is the plugin's own refresh; the stand-in keeps no such state.
package com.we.protocal.express;

import android.app.Activity;

public final class NativeExpressAdConfig {
    private final Activity activity;
    private final boolean closeBtn;
    private final String adSenseId;
    private final String titleColor;
    private final int titleSize;
    private final String subTitleColor;
    private final int subTitleSize;

    private NativeExpressAdConfig(Builder builder) {
        activity = builder.activity;
        closeBtn = builder.closeBtn;
        adSenseId = builder.adSenseId;
        titleColor = builder.titleColor;
        titleSize = builder.titleSize;
        subTitleColor = builder.subTitleColor;
        subTitleSize = builder.subTitleSize;
    }

    public Activity getActivity() {
        return activity;
    }

    /** True when the app draws its own close button, so the ad brings none. */
    public boolean isCloseBtn() {
        return closeBtn;
    }

    public String getAdSenseId() {
        return adSenseId;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public String getSubTitleColor() {
        return subTitleColor;
    }

    public int getSubTitleSize() {
        return subTitleSize;
    }

    public static final class Builder {
        private Activity activity;
        private boolean closeBtn;
        private String adSenseId;
        private String titleColor;
        private int titleSize;
        private String subTitleColor;
        private int subTitleSize;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAutoRequest(boolean autoRequest) {
            return this;
        }

        public Builder setCloseBtn(boolean closeBtn) {
            this.closeBtn = closeBtn;
            return this;
        }

        public Builder setAdSenseId(String adSenseId) {
            this.adSenseId = adSenseId;
            return this;
        }

        public Builder setTitleColor(String titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder setTitleSize(int titleSize) {
            this.titleSize = titleSize;
            return this;
        }

        public Builder setSubTitleColor(String subTitleColor) {
            this.subTitleColor = subTitleColor;
            return this;
        }

        public Builder setSubTitleSize(int subTitleSize) {
            this.subTitleSize = subTitleSize;
            return this;
        }

        public NativeExpressAdConfig build() {
            return new NativeExpressAdConfig(this);
        }
    }
}
