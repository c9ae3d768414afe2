package com.lanvitra.idiom.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 背景音乐服务（SoundManager 启停）
 */
public class BgmAudioService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
