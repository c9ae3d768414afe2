/*
 * Routes the public entry points: init records the context and config in their holders, register
 * and lookups go through the CoreDataStore singleton, and the settings screen opens in a fragment
 * container started from the stored context.
 */
package com.galdetix.env;

import android.content.Context;

import com.galdetix.env.framework.FragmentArgs;
import com.galdetix.env.framework.FragmentContainerActivity;
import com.galdetix.env.settings.EnvSettingsFragment;
import com.galdetix.env.utils.LogUtils;

class EnvDelegate {

    static void init(Context context, EnvSwitcherConfig config) {
        ContextHolder.setContext(context);
        ConfigHolder.setConfig(config);
    }

    static void setDebugMode(boolean debugMode) {
        LogUtils.setDebug(debugMode);
    }

    static void register(String projectName, String key) {
        // Exceptions from the store are printed and swallowed, so registration never throws.
        try {
            CoreDataStore.getInstance().addProject(projectName, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static String getProjectEnv(String key) {
        return CoreDataStore.getInstance().getProjectEnv(key);
    }

    static void openEnvSettings() {
        FragmentContainerActivity.start(ContextHolder.getContext(), EnvSettingsFragment.class,
                FragmentArgs.create().build());
    }
}
