/*
 * Plays two short sound effects through one SoundPool held by an eagerly created singleton.
 * loadSounds must run first, and until then playSound returns 0. Static helpers send local play,
 * pause and stop broadcasts and start or stop BgmAudioService. The silenced flag blocks only the
 * play broadcast.
 */
package com.lanvitra.idiom.audio;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.SoundPool;
import android.support.v4.content.LocalBroadcastManager;

import com.galdetix.proverb.lib.utils.LogUtils;
import com.lanvitra.idiom.R;
import com.lanvitra.idiom.service.BgmAudioService;

/**
 * 播放音乐
 */

public class SoundManager {

    public static final int SOUND_CLICK = 1;
    public static final int SOUND_OTHER = 2;

    private static SoundManager instance = new SoundManager();
    private SoundPool soundPool;
    /**
     * Zero means not loaded; playSound treats a zero id as nothing to play.
     */
    private int clickSoundId = 0;
    private int otherSoundId = 0;

    private SoundManager() {
    }

    public static SoundManager getInstance() {
        return instance;
    }

    private static boolean silenced = false;
    public void loadSounds(Application application) {
        LogUtils.debug("Short sound init and load");
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        soundPool = new SoundPool.Builder()
                .setMaxStreams(10)
                .setAudioAttributes(audioAttributes)
                .build();
        long stamp = System.currentTimeMillis();
        clickSoundId = soundPool.load(application, R.raw.click_sound, 1);
        otherSoundId = soundPool.load(application, R.raw.other_sound, 1);
        // The logged time covers only these two load calls.
        LogUtils.debug("Short sound load cost time: " + (System.currentTimeMillis() - stamp));
    }

    public int playSound(int type) {
        int soundID = 0;
        switch (type) {
            case SOUND_CLICK:
                soundID = clickSoundId;
                break;

            case SOUND_OTHER:
                soundID = otherSoundId;
                break;

            default:
                soundID = 0;
                break;

        }
        if(soundPool != null && soundID != 0) {
            // Full volume on both channels, priority 1, no loop and normal rate; the stream id is
            // returned, or 0 when nothing plays.
            return soundPool.play(soundID, 1, 1, 1, 0, 1);
        }
        return 0;
    }

    public static void setSilenced(boolean silent) {
        silenced = silent;
    }

    public static void sendPlayBroadcast(Context context) {
        // Only playing is suppressed when silenced; pause and stop broadcasts still go out, so
        // music can always be halted.
        if (null != context && !silenced) {
            Intent intent = new Intent("proverb.audio.action.play");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendPauseBroadcast(Context context) {
        if (null != context) {
            Intent intent = new Intent("proverb.audio.action.pause");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void sendStopBroadcast(Context context) {
        if (null != context) {
            Intent intent = new Intent("proverb.audio.action.stop");
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    public static void startBgmService(Context context) {
        if (null != context) {
            try {
                // Any Throwable from starting the service is printed and swallowed, so callers
                // never see it; stopBgmService does the same.
                context.startService(new Intent(context, BgmAudioService.class));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public static void stopBgmService(Context context) {
        if (null != context) {
            try {
                context.stopService(new Intent(context, BgmAudioService.class));
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
