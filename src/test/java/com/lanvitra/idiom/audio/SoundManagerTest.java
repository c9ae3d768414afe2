package com.lanvitra.idiom.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.galdetix.proverb.lib.AppInitializer;
import com.lanvitra.idiom.service.BgmAudioService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unsilence() {
        SoundManager.setSilenced(false);
    }

    @Test
    public void musicResumesItsPlayerStartsOverAfterAStopAndSilencingBlocksOnlyPlay() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.application = app;
        final List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // Robolectric's player plays any source it is given a length for
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        SoundManager.startBgmService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BgmAudioService.class.getName(), started.getComponent().getClassName());
        ServiceController<BgmAudioService> service = Robolectric.buildService(BgmAudioService.class, started).create().startCommand(0, 1);
        assertTrue("nothing plays before the page asks", players.isEmpty());

        SoundManager.sendPlayBroadcast(app);
        idle();
        assertEquals(1, players.size());
        MediaPlayer player = players.get(0);
        assertTrue(player.isPlaying());
        SoundManager.sendPauseBroadcast(app);
        idle();
        assertFalse(player.isPlaying());
        SoundManager.sendPlayBroadcast(app);
        idle();
        assertTrue("play resumes the same player", player.isPlaying());
        assertEquals(1, players.size());

        SoundManager.setSilenced(true);
        SoundManager.sendPauseBroadcast(app);
        idle();
        SoundManager.sendPlayBroadcast(app);
        idle();
        assertFalse("silenced: play is not sent", player.isPlaying());
        SoundManager.sendStopBroadcast(app);
        idle();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(player)).getState());

        SoundManager.setSilenced(false);
        SoundManager.sendPlayBroadcast(app);
        idle();
        assertEquals("after a stop, play starts over", 2, players.size());
        assertTrue(players.get(1).isPlaying());

        SoundManager.stopBgmService(app);
        assertEquals(BgmAudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(players.get(1))).getState());
        SoundManager.sendPlayBroadcast(app);
        idle();
        assertEquals("a stopped service hears no more broadcasts", 2, players.size());
    }
}
