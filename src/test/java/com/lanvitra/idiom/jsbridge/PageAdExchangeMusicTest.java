/*
 * Drives the H5 home with bridge calls and checks their native effects. jsx_ActionShowAD places,
 * hides, shows and removes an ad frame inside the web view. jsx_ActionExchange either walks the
 * download dialogs to an install request or opens the exchange app by deep link.
 * jsx_ActionPlayMusic drives the music service's player and two sounds. Results are read from
 * Robolectric shadows: the view tree, the latest dialog and toast, started activities and
 * services, and the statistic event list.
 */
package com.lanvitra.idiom.jsbridge;

import static com.lanvitra.idiom.jsbridge.PageHost.await;
import static com.lanvitra.idiom.jsbridge.PageHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galdetix.proverb.lib.R;
import com.lanvitra.idiom.InitConfig;
import com.lanvitra.idiom.audio.SoundManager;
import com.lanvitra.idiom.service.BgmAudioService;
import com.statistic2345.WlbStatistic;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The page's ad overlay, the exchange app and the music, driven by the page's calls on the home. */
@RunWith(RobolectricTestRunner.class)
public class PageAdExchangeMusicTest extends HomePageTest {

    /**
     * The newest frame is taken to be the web view's last child; null when the web view has no
     * children.
     */
    private View overlay() {
        return page.webView.getChildCount() == 0 ? null : page.webView.getChildAt(page.webView.getChildCount() - 1);
    }

    @Test
    public void adSitsOnThePageWhereAskedHidesShowsAndGoesAndACancelledLoadNeverShows() throws Exception {
        // The starting child count lets each step check that exactly one frame was added, or that
        // all were removed again.
        int before = page.webView.getChildCount();
        assertEquals(200, page.call("jsx_ActionShowAD", "{\"action\":1,\"left\":10,\"top\":20,\"width\":300,\"bgColor\":\"#EDC197\"}").getInt("code"));
        idle();
        assertEquals(before + 1, page.webView.getChildCount());
        FrameLayout frame = (FrameLayout) overlay();
        AbsoluteLayout.LayoutParams place = (AbsoluteLayout.LayoutParams) frame.getLayoutParams();
        // Left, top and width are in dp, scaled by the density and truncated: at density 1.5, left
        // 10 becomes x 15 and width 300 becomes 450.
        float density = page.home.getResources().getDisplayMetrics().density;
        assertEquals((int) (10 * density), place.x);
        assertEquals((int) (20 * density), place.y);
        assertEquals((int) (300 * density), place.width);
        View ad = frame.getChildAt(0);
        // The ad view's height is a fixed 185 dp rounded to the nearest pixel: at density 1.5,
        // 277.5 + 0.5 truncates to 278.
        assertEquals((int) (185 * density + 0.5f), ad.getLayoutParams().height);
        assertNotNull(frame.getBackground());

        // Action 4 sets the frame GONE, action 3 makes it VISIBLE again in place, and action 2
        // removes it, restoring the child count.
        page.call("jsx_ActionShowAD", "{\"action\":4}");
        assertEquals(View.GONE, frame.getVisibility());
        page.call("jsx_ActionShowAD", "{\"action\":3}");
        assertEquals(View.VISIBLE, frame.getVisibility());
        page.call("jsx_ActionShowAD", "{\"action\":2}");
        assertEquals(before, page.webView.getChildCount());

        // An unparseable bgColor must not stop the ad from showing, since a close button is still
        // looked up in the new frame.
        page.call("jsx_ActionShowAD", "{\"action\":1,\"left\":0,\"top\":0,\"width\":320,\"bgColor\":\"bad\"}");
        idle();
        TextView close = (TextView) PageHost.find(overlay(), TextView.class);
        // Starts at the first TextView in the overlay and steps through its following siblings
        // under the same parent until one reads 关闭.
        while (!"关闭".contentEquals(close.getText())) {
            close = (TextView) ((ViewGroup) close.getParent()).getChildAt(((ViewGroup) close.getParent()).indexOfChild(close) + 1);
        }
        close.performClick();
        assertEquals("the ad's own close button takes it off the page", before, page.webView.getChildCount());

        // post() does not idle, so the show request and the cancel (action 5) are both queued
        // before either runs; after idling, no frame may have been added.
        page.post("jsx_ActionShowAD", "{\"action\":1,\"left\":0,\"top\":0,\"width\":320}");
        page.post("jsx_ActionShowAD", "{\"action\":5}");
        idle();
        assertEquals(before, page.webView.getChildCount());
    }

    /**
     * Marks Wi-Fi CONNECTED or DISCONNECTED in the shadow connectivity manager, which picks
     * whether the download asks a second question.
     */
    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) page.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                on ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /**
     * Idles after the click so work it posts to the main looper, such as the next dialog, has run
     * before the test looks.
     */
    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /**
     * The download finishes off the main thread, so this waits for a start request, then consumes
     * it so a later wait sees only a new one.
     */
    private Intent awaitInstaller() {
        await(() -> shadowOf(page.app).peekNextStartedActivity() != null);
        return shadowOf(page.app).getNextStartedActivity();
    }

    @Test
    public void exchangeAppNotInstalledIsOfferedDownloadedAndHandedToTheInstallerAndOpensWhenInstalled() throws Exception {
        // The exchange flow reads the init config, including the deep link used at the end, so the
        // config request must be done first.
        InitConfig.requestInitConfig();
        await(() -> InitConfig.initRequestDone);
        wifi(false);
        // With the exchange app not installed, the call answers 411 and shows a dialog offering
        // the download.
        assertEquals(411, page.call("jsx_ActionExchange", "{}").getInt("code"));
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        assertEquals("需要下载兑换应用才能兑换，是否下载？", ((TextView) offer.findViewById(R.id.msg_tv)).getText().toString());
        // Off Wi-Fi, confirming the offer closes it and asks about mobile data; confirming that
        // starts the download with a toast and a downloadxq event.
        tap(offer, R.id.rightBtn);
        Dialog notWifi = ShadowDialog.getLatestDialog();
        assertFalse(offer.isShowing());
        assertEquals("当前不是 Wi-Fi 网络，下载会消耗流量，是否继续？", ((TextView) notWifi.findViewById(R.id.msg_tv)).getText().toString());
        tap(notWifi, R.id.rightBtn);
        assertEquals("开始下载兑换应用", ShadowToast.getTextOfLatestToast());
        assertEquals("downloadxq", WlbStatistic.EVENTS.get(WlbStatistic.EVENTS.size() - 1));

        // The finished APK is handed to the installer as a VIEW of the package MIME type, with
        // read permission granted on a file provider URI whose download path maps to the cache
        // directory's download folder.
        Intent installer = awaitInstaller();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        File apk = new File(new File(page.app.getCacheDir(), "download"), "exchange.apk");
        assertEquals(Uri.parse("content://" + page.app.getPackageName() + ".upgrade.fileprovider/download/exchange.apk"), installer.getData());
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("stand-in package exchange app"));

        // On Wi-Fi, one confirmation goes straight to the download and installer; choosing the
        // left button on the offer only closes it.
        wifi(true);
        page.call("jsx_ActionExchange", "{}");
        tap(ShadowDialog.getLatestDialog(), R.id.rightBtn);
        assertFalse("on Wi-Fi there is no second question", ShadowDialog.getLatestDialog().isShowing());
        awaitInstaller();
        page.call("jsx_ActionExchange", "{}");
        Dialog declined = ShadowDialog.getLatestDialog();
        tap(declined, R.id.leftBtn);
        assertFalse(declined.isShowing());

        // Once an activity matching the deep link exists, the call answers 200 and opens the deep
        // link with an openxq event instead of offering the download.
        Intent open = new Intent().setData(Uri.parse(InitConfig.exchangeDeeplink));
        shadowOf(page.app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.example.exchange", "com.example.exchange.Main"));
        shadowOf(page.app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.example.exchange", "com.example.exchange.Main"),
                filter(Uri.parse(InitConfig.exchangeDeeplink)));
        assertEquals(200, page.call("jsx_ActionExchange", "{}").getInt("code"));
        assertEquals(open.getData(), shadowOf(page.app).getNextStartedActivity().getData());
        assertEquals("openxq", WlbStatistic.EVENTS.get(WlbStatistic.EVENTS.size() - 1));
    }

    /**
     * Matches VIEW intents on the deep link's scheme alone; CATEGORY_DEFAULT is needed because
     * startActivity resolves implicit intents only to activities that declare it.
     */
    private static IntentFilter filter(Uri uri) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(uri.getScheme());
        return filter;
    }

    @Test
    public void pageMusicActionsDriveTheBackgroundMusicAndTheTwoSounds() throws Exception {
        // Gives every data source a 2000 ms duration and no preparation delay, so the shadow
        // player can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The home started the music service during setup; that intent is consumed here and used
        // to build and create the service.
        Intent started = shadowOf(page.app).getNextStartedService();
        assertEquals(BgmAudioService.class.getName(), started.getComponent().getClassName());
        ServiceController<BgmAudioService> service = Robolectric.buildService(BgmAudioService.class, started).create();
        Field playerField = BgmAudioService.class.getDeclaredField("mediaPlayer");
        playerField.setAccessible(true);

        // For audio 1, action 1 starts the music, 2 pauses it and 3 releases the player, leaving
        // it in the END state.
        page.call("jsx_ActionPlayMusic", "{\"audio\":1,\"action\":1}");
        idle();
        MediaPlayer player = (MediaPlayer) playerField.get(service.get());
        assertTrue(player.isPlaying());
        page.call("jsx_ActionPlayMusic", "{\"audio\":1,\"action\":2}");
        idle();
        assertFalse(player.isPlaying());
        page.call("jsx_ActionPlayMusic", "{\"audio\":1,\"action\":3}");
        idle();
        assertEquals(ShadowMediaPlayer.State.END, ((ShadowMediaPlayer) shadowOf(player)).getState());
        service.destroy();

        // the sounds the Application loaded
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(SoundManager.getInstance());
        // Audio 2 plays click_sound but not other_sound, and audio 3 then plays other_sound, read
        // from the shadow pool's record of played resources.
        page.call("jsx_ActionPlayMusic", "{\"audio\":2}");
        assertTrue(shadowOf(pool).wasResourcePlayed(com.lanvitra.idiom.R.raw.click_sound));
        assertFalse(shadowOf(pool).wasResourcePlayed(com.lanvitra.idiom.R.raw.other_sound));
        page.call("jsx_ActionPlayMusic", "{\"audio\":3}");
        assertTrue(shadowOf(pool).wasResourcePlayed(com.lanvitra.idiom.R.raw.other_sound));
    }
}
