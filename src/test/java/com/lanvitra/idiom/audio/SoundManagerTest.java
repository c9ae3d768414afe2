/*
 * Follows background music through SoundManager's broadcasts: startBgmService only records a start
 * intent, so the test builds BgmAudioService from that intent itself, then sends play, pause and
 * stop broadcasts and drains the main looper after each so the service's receiver runs. The
 * service's private player field is read by reflection to see which player exists and whether it
 * plays.
 */
package com.lanvitra.idiom.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void unsilence() {
        // The silenced flag is set through a static call and would carry into other tests, so it
        // is cleared after each one.
        SoundManager.setSilenced(false);
    }

    /** The service's own player (other tests' services may hear the same broadcasts). */
    private static MediaPlayer playerOf(BgmAudioService service) throws Exception {
        // The field is private, hence getDeclaredField and setAccessible.
        Field field = BgmAudioService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(service);
    }

    @Test
    public void musicResumesItsPlayerStartsOverAfterAStopAndSilencingBlocksOnlyPlay() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.application = app;
        // Robolectric's player plays any source it is given a length for
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));

        SoundManager.startBgmService(app);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BgmAudioService.class.getName(), started.getComponent().getClassName());
        // Robolectric does not run a started service on its own, so the test creates it and
        // delivers the start command with flags 0 and start id 1.
        ServiceController<BgmAudioService> service = Robolectric.buildService(BgmAudioService.class, started).create().startCommand(0, 1);
        assertNull("nothing plays before the page asks", playerOf(service.get()));

        SoundManager.sendPlayBroadcast(app);
        idle();
        // The first play broadcast creates the player and starts it.
        MediaPlayer player = playerOf(service.get());
        assertTrue(player.isPlaying());
        SoundManager.sendPauseBroadcast(app);
        idle();
        assertFalse(player.isPlaying());
        SoundManager.sendPlayBroadcast(app);
        idle();
        assertTrue("play resumes the same player", player.isPlaying());
        assertSame(player, playerOf(service.get()));

        // While silenced, pause is still delivered and stops the player, but the next play
        // broadcast is not sent.
        SoundManager.setSilenced(true);
        SoundManager.sendPauseBroadcast(app);
        idle();
        SoundManager.sendPlayBroadcast(app);
        idle();
        assertFalse("silenced: play is not sent", player.isPlaying());
        SoundManager.sendStopBroadcast(app);
        idle();
        // A stop releases the player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(player)).getState());

        SoundManager.setSilenced(false);
        SoundManager.sendPlayBroadcast(app);
        idle();
        MediaPlayer again = playerOf(service.get());
        assertNotSame("after a stop, play starts over", player, again);
        assertTrue(again.isPlaying());

        // stopBgmService records a stop intent; destroy then runs the service's teardown, which
        // releases the current player.
        SoundManager.stopBgmService(app);
        assertEquals(BgmAudioService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(again)).getState());
        SoundManager.sendPlayBroadcast(app);
        idle();
        assertNull("a stopped service hears no more broadcasts", playerOf(service.get()));
    }
}
