/*
 * Holds one static switcher configuration; getConfig builds a fresh default on each call until a
 * non-null config is set, and null never replaces a set one.
 */
package com.galdetix.env;

public final class ConfigHolder {

    private static EnvSwitcherConfig config;

    private ConfigHolder() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setConfig(EnvSwitcherConfig envSwitcherConfig) {
        if (envSwitcherConfig != null) {
            config = envSwitcherConfig;
        }
    }

    public static EnvSwitcherConfig getConfig() {
        if (config != null) {
            return config;
        }
        return new EnvSwitcherConfig.Builder().build();
    }
}
