package com.lanvitra.idiom;

import android.app.Application;

import com.galdetix.proverb.lib.AppInitializer;
import com.lanvitra.idiom.audio.SoundManager;

/**
 * 应用入口：库与各 SDK 的初始化，音效预加载
 */
public class IdiomApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.init(this);
        SoundManager.getInstance().loadSounds(this);
    }
}
