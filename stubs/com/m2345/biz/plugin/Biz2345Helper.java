// Stand-in for the 2345 business plugin's entry: the plugin is not here, so its ad module only
// keeps the listener it is given.
package com.m2345.biz.plugin;

import android.app.Application;

import com.m2345.biz.plugin.module.IAdModule;
import com.m2345.biz.plugin.out.IMAdListener;

public class Biz2345Helper {
    private static final Biz2345Helper INSTANCE = new Biz2345Helper();

    public static Biz2345Helper getInstance() {
        return INSTANCE;
    }

    public Biz biz() {
        return new Biz();
    }

    public static class Biz {
        public IAdModule loadAdModule(Application application) {
            return new IAdModule() {
                IMAdListener listener;

                @Override
                public void setGlobalAdListener(IMAdListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onDestroy() {
                    listener = null;
                }
            };
        }
    }
}
