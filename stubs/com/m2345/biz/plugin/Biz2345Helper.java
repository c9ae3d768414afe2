/*
 * Stand-in for the 2345 business plugin's entry (com.m2345.biz.plugin.Biz2345Helper). The plugin
 * (an outside APK) is not here: its ad module is a plain one that keeps the global ad listener the
 * app gives it, which the plugin would call as its ads load, show and close.
 */
package com.m2345.biz.plugin;

import android.app.Application;

import com.m2345.biz.plugin.module.IAdModule;
import com.m2345.biz.plugin.out.IMAdListener;

public final class Biz2345Helper {
    private static final Biz2345Helper INSTANCE = new Biz2345Helper();

    private final Biz biz = new Biz();

    private Biz2345Helper() {
    }

    public static Biz2345Helper getInstance() {
        return INSTANCE;
    }

    public Biz biz() {
        return biz;
    }

    /** The plugin's business side; it loads its ad module once per process. */
    public static final class Biz {
        private AdModule adModule;

        public synchronized IAdModule loadAdModule(Application application) {
            if (application == null) {
                return null;
            }
            if (adModule == null) {
                adModule = new AdModule();
            }
            return adModule;
        }
    }

    /** The ad module: keeps the global listener until it is destroyed. */
    public static final class AdModule implements IAdModule {
        private IMAdListener globalAdListener;

        @Override
        public void setGlobalAdListener(IMAdListener listener) {
            globalAdListener = listener;
        }

        /** The listener the plugin reports its IM ads to. */
        public IMAdListener getGlobalAdListener() {
            return globalAdListener;
        }

        @Override
        public void onDestroy() {
            globalAdListener = null;
        }
    }
}
