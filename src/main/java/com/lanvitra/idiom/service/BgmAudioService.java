package com.lanvitra.idiom.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.galdetix.proverb.lib.utils.LogUtils;
import com.lanvitra.idiom.R;

/**
 * 背景音乐：随网页启动、停止；页面通过本地广播播放、暂停、停止（见 SoundManager）
 */
public class BgmAudioService extends Service {

    private static final String ACTION_PLAY = "proverb.audio.action.play";
    private static final String ACTION_PAUSE = "proverb.audio.action.pause";
    private static final String ACTION_STOP = "proverb.audio.action.stop";

    private MediaPlayer mediaPlayer;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PLAY.equals(action)) {
                play();
            } else if (ACTION_PAUSE.equals(action)) {
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
            } else if (ACTION_STOP.equals(action)) {
                release();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_PLAY);
        filter.addAction(ACTION_PAUSE);
        filter.addAction(ACTION_STOP);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * 循环播放；停止后再次播放从头开始
     */
    private void play() {
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer.create(this, R.raw.bgm);
            if (mediaPlayer == null) {
                LogUtils.debug("Bgm can not be prepared");
                return;
            }
            mediaPlayer.setLooping(true);
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        release();
        super.onDestroy();
    }
}
