/*
 * Drives the app-upgrade flow under Robolectric: setUp publishes an update, marks the network as
 * Wi-Fi and initializes UpgradeHelper, then each test calls checkUpdate and clicks through the
 * dialogs that appear. The answer and the download arrive asynchronously, so await polls a
 * condition while draining the main looper, and awaitDialog and awaitInstall use it to pick up the
 * next upgrade dialog or started activity. Dialogs are found through ShadowDialog.getLatestDialog,
 * which reports the most recent one shown.
 */
package com.galdetix.proverb.lib.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.TextView;

import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;
import stubserver.UpgradeRoutes;

/** UpgradeHelper against the stand-in upgrade server, which has 1.1.0 (code 2) for the app's key. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeHelperTest {
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps each authority's root in a static cache; each test has a new data dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private and static, hence setAccessible here and a null instance on
        // the get.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        StandInServer.start();
        // Publishes version code 2 named 1.1.0 with an update log for the default app key; the
        // dialog later shows the name prefixed with V and this log.
        UpgradeRoutes.publish(UpgradeRoutes.DEFAULT_APPKEY, 2, "1.1.0", "修复已知问题");
        AppInitializer.application = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Wi-Fi by default, so confirming downloads at once; the off-Wi-Fi test switches this
        // before its check.
        setWifi(true);
        UpgradeHelper.initUpgrade(AppInitializer.application);
    }

    @Test
    public void newerVersionShowsItsDialogAndConfirmDownloadsAndInstalls() {
        UpgradeHelper.checkUpdate(activity, false);
        Dialog dialog = awaitDialog(null);
        assertEquals("V1.1.0", text(dialog, R.id.tv_version_code));
        assertEquals("修复已知问题", text(dialog, R.id.tv_update_log));
        // Nothing has been downloaded yet, so the download-finished label stays hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_download_finish).getVisibility());

        // Confirming replaces the upgrade dialog with a loading dialog that stays up until the
        // package is handed to the installer.
        dialog.findViewById(R.id.bt_confirm_update).performClick();
        assertFalse(dialog.isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("正在下载安装包…", text(loading, com.jaltetor.upgradeui.R.id.update2345_loading_text));
        Intent install = awaitInstall();
        assertFalse(loading.isShowing());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void offWifiTheNotWifiDialogAsksFirst() {
        setWifi(false);
        UpgradeHelper.checkUpdate(activity, false);
        Dialog upgrade = awaitDialog(null);
        upgrade.findViewById(R.id.bt_confirm_update).performClick();
        Dialog notWifi = ShadowDialog.getLatestDialog();
        assertTrue(notWifi.isShowing());
        assertEquals(activity.getString(R.string.upgrade_no_wifi_tip), text(notWifi, R.id.msg_tv));
        // The not-Wi-Fi prompt is a two-button dialog whose cancel button is hidden.
        assertEquals(View.GONE, notWifi.findViewById(R.id.cancelBtn).getVisibility());

        // The left button declines: the prompt closes and, once the looper is drained, no install
        // activity has been started.
        notWifi.findViewById(R.id.leftBtn).performClick();
        assertFalse(notWifi.isShowing());
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A second check shows a new upgrade dialog, told apart from the prompt still reported as
        // latest; the prompt's right button then goes ahead to download and install.
        UpgradeHelper.checkUpdate(activity, false);
        awaitDialog(notWifi).findViewById(R.id.bt_confirm_update).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightBtn).performClick();
        awaitInstall();
    }

    @Test
    public void cancelAndIgnoreCloseTheDialog() {
        UpgradeHelper.checkUpdate(activity, false);
        Dialog dialog = awaitDialog(null);
        dialog.findViewById(R.id.bt_cancel_update).performClick();
        assertFalse(dialog.isShowing());

        UpgradeHelper.checkUpdate(activity, false);
        dialog = awaitDialog(dialog);
        // After a cancel, the next dialog offers to ignore this version, and that option closes it
        // too.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_ignore_this_version).getVisibility());
        dialog.findViewById(R.id.tv_ignore_this_version).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Waits for a showing dialog other than previous that has a version field, which rules out the
     * loading and not-Wi-Fi dialogs; passing the last dialog seen stops an earlier one still
     * reported as latest from matching.
     */
    private Dialog awaitDialog(Dialog previous) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != previous
                && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_version_code) != null);
        return ShadowDialog.getLatestDialog();
    }

    private Intent awaitInstall() {
        // getNextStartedActivity removes the intent it returns, so the first non-null one is kept
        // in a one-slot array the lambda can write to.
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    private void setWifi(boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true,
                NetworkInfo.State.CONNECTED));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 5 ms for up to 10 seconds, running queued main-looper work each round so
     * callbacks posted from other threads take effect; running out of time fails the test through
     * the assertion.
     */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
