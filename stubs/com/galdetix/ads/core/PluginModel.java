// Stand-in for the ad SDK's plugin loader com.galdetix.ads.core.PluginModel. The ad plugin (an
// outside APK) is not here, so it loads no class: every lookup answers null.
package com.galdetix.ads.core;

public class PluginModel {
    private static final PluginModel INSTANCE = new PluginModel();

    public static PluginModel get() {
        return INSTANCE;
    }

    public Class<?> loadPluginClass(String className) {
        return null;
    }
}
