/*
 * Stand-in for the ad SDK's touch-point settings (com.we.setting.AdSetting): a builder collects app
 * and ad ids; build() makes them the current settings.
 */
package com.we.setting;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class AdSetting {
    private static AdSetting sInstance;
    private volatile Map<String, String> settings = Collections.emptyMap();

    private AdSetting() {
    }

    public static synchronized AdSetting getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AdSetting();
        }
        return sInstance;
    }

    /** A builder that starts from the current settings. */
    public AdSettingBuilder getSettingBuilder() {
        return new AdSettingBuilder(this);
    }

    /** The settings of the last build(), by name (e.g. "sdkMainAdId", "csjAppId"). */
    public Map<String, String> getSettings() {
        return settings;
    }

    public static final class AdSettingBuilder {
        private final AdSetting target;
        private final Map<String, String> values;

        AdSettingBuilder(AdSetting target) {
            this.target = target;
            this.values = new LinkedHashMap<>(target.settings);
        }

        public AdSettingBuilder setSdkMainAdId(String id) {
            values.put("sdkMainAdId", id);
            return this;
        }

        public AdSettingBuilder setSdkGdtAdId(String id) {
            values.put("sdkGdtAdId", id);
            return this;
        }

        public AdSettingBuilder setSdkCsjExpressAdId(String id) {
            values.put("sdkCsjExpressAdId", id);
            return this;
        }

        public AdSettingBuilder setCsjAppId(String id) {
            values.put("csjAppId", id);
            return this;
        }

        public AdSettingBuilder setGdtAppId(String id) {
            values.put("gdtAppId", id);
            return this;
        }

        public AdSetting build() {
            target.settings = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            return target;
        }
    }
}
