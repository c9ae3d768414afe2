/*
 * Holds the list of environments offered on the settings page, built through Builder with a
 * default of online, test and dev.
 */
package com.galdetix.env;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 环境切换配置
 */
public class EnvSwitcherConfig {

    /**
     * 设置页可选择的环境
     */
    private final List<String> envList;

    private EnvSwitcherConfig(Builder builder) {
        // The config keeps the builder's own list object rather than a copy.
        envList = builder.envList;
    }

    public List<String> getEnvList() {
        return envList;
    }

    public static class Builder {
        private final List<String> envList = new ArrayList<>(Arrays.asList("online", "test", "dev"));

        public EnvSwitcherConfig build() {
            return new EnvSwitcherConfig(this);
        }
    }
}
