// Stand-in for the ad SDK's (com.we) native express ad configuration; keeps what it is given.
package com.we.protocal.express;

import android.app.Activity;

public class NativeExpressAdConfig {
    Activity activity;
    String adSenseId;

    public static class Builder {
        private final NativeExpressAdConfig config = new NativeExpressAdConfig();

        public Builder setActivity(Activity activity) {
            config.activity = activity;
            return this;
        }

        public Builder setAutoRequest(boolean autoRequest) {
            return this;
        }

        public Builder setCloseBtn(boolean closeBtn) {
            return this;
        }

        public Builder setAdSenseId(String adSenseId) {
            config.adSenseId = adSenseId;
            return this;
        }

        public Builder setTitleColor(String color) {
            return this;
        }

        public Builder setTitleSize(int size) {
            return this;
        }

        public Builder setSubTitleColor(String color) {
            return this;
        }

        public Builder setSubTitleSize(int size) {
            return this;
        }

        public NativeExpressAdConfig build() {
            return config;
        }
    }
}
