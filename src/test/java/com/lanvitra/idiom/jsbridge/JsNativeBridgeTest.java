/*
 * Drives the H5 home through PageHost and checks what native code sends to the page. It covers the
 * task results reported as the ad plugin's global listener is called, coin dialog button clicks,
 * and a login started by the plugin's interactive listener. It also covers the activity lifecycle
 * and back press, and the release of those listeners when the home is destroyed. Every check reads
 * only the last script run in the web view, so the event asked for must be the most recent one
 * sent.
 */
package com.lanvitra.idiom.jsbridge;

import static com.lanvitra.idiom.jsbridge.PageHost.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.galdetix.ads.api.coindialog.NativeCoinDialogApi;
import com.galdetix.ads.service.MobadsService;
import com.m2345.biz.plugin.Biz2345Helper;
import com.m2345.biz.plugin.out.IMAdListener;
import com.we.interfaces.OnMInteractiveListener;
import com.we.model.InteractiveModel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What native code tells the page: the home's lifecycle and back press, and the results the reward
 * controller gets from the ad plugin's callbacks, called as the plugin calls the listeners the
 * home registered.
 */
@RunWith(RobolectricTestRunner.class)
public class JsNativeBridgeTest extends HomePageTest {

    /**
     * Idles the main looper so posted callbacks have run, then returns the data object of the last
     * task result sent; it fails if the last script was any other event.
     */
    private JSONObject taskResult() throws Exception {
        idle();
        return page.event("jsx_nativeCallbackJsTaskResult").getJSONObject("data");
    }

    /**
     * Reaches the global ad listener through the ad module loaded for the test app; the lifecycle
     * test expects null here once the home is destroyed.
     */
    private static IMAdListener imAdListener(PageHost page) {
        return ((Biz2345Helper.AdModule) Biz2345Helper.getInstance().biz().loadAdModule(page.app)).getGlobalAdListener();
    }

    @Test
    public void imAdRewardsOnlyAnImpressionBeforeItsCloseAndCoinButtonsReachThePage() throws Exception {
        IMAdListener plugin = imAdListener(page);
        plugin.onLoaded("im_task", null);
        plugin.onImpression("im_task", null);
        // Loaded, impression, then close is the sequence that earns the reward: the page gets
        // taskType 2 with taskState 1.
        plugin.onClosed("im_task", null);
        JSONObject result = taskResult();
        assertEquals(2, result.getInt("taskType"));
        assertEquals(1, result.getInt("taskState"));
        // A second close with no impression since the last one must report taskState 0, so an
        // impression does not carry over to the next ad; a failed load also reports 0.
        plugin.onClosed("im_task", null);
        assertEquals("each ad is judged on its own", 0, taskResult().getInt("taskState"));
        plugin.onFailed("im_task", null);
        assertEquals(0, taskResult().getInt("taskState"));

        // Button type 3 must come back as buttonType 3 with code 200; the second argument is not
        // checked.
        MobadsService.getNativeCoinDialogApi().getNativeCoinDialogListener().onBtnClick(3, 9);
        idle();
        JSONObject click = page.event("jsx_nativeCallbackJsCoinDialogClickResult");
        assertEquals(200, click.getInt("code"));
        assertEquals(3, click.getJSONObject("data").getInt("buttonType"));
    }

    @Test
    public void pluginLoginActionLogsInAndSendsTheLoginInfo() throws Exception {
        List<OnMInteractiveListener> listeners = InteractiveModel.getListeners();
        // The last registered interactive listener is taken as the one the home added.
        OnMInteractiveListener plugin = listeners.get(listeners.size() - 1);
        plugin.onInteractive("action_share");
        idle();
        // A share action must start no activity; getNextStartedActivity also consumes the queue,
        // so the next start seen belongs to the login action.
        assertNull(shadowOf(page.app).getNextStartedActivity());
        plugin.onInteractive("action_login");
        idle();
        // The login runs on the user centre's activities, and afterwards the page must get the
        // same phone in its login info.
        page.logInOnTheOpenedPage("13912346602");
        page.awaitLoggedInInfo();
        assertEquals("13912346602", page.event("jsx_nativeCallbackJsLoginInfo").getString("phone"));
    }

    @Test
    public void lifecycleAndBackReachThePageAndLeavingTheHomeReleasesThePluginListeners() throws Exception {
        page.controller.pause();
        idle();
        // Each lifecycle step must be the last script sent and carry null data, which is the only
        // case where event() returns null.
        assertNull(page.event("jsx_nativeOnPause"));
        page.controller.stop();
        idle();
        assertNull(page.event("jsx_nativeOnStop"));
        page.controller.start();
        idle();
        assertNull(page.event("jsx_nativeOnStart"));
        page.controller.resume();
        idle();
        assertNull(page.event("jsx_nativeOnResume"));
        page.home.onBackPressed();
        idle();
        assertNull(page.event("jsx_nativeActivityBackPress"));
        // The back press reaches the page as its own event and also finishes the home.
        assertTrue(page.home.isFinishing());

        NativeCoinDialogApi coinDialog = MobadsService.getNativeCoinDialogApi();
        assertTrue(coinDialog.getNativeCoinDialogListener() != null && imAdListener(page) != null);
        int registered = InteractiveModel.getListeners().size();
        // Destroying the home must clear both ad listeners, remove exactly one interactive
        // listener and ask for a service to stop.
        page.controller.pause().stop().destroy();
        assertNull(coinDialog.getNativeCoinDialogListener());
        assertNull(imAdListener(page));
        assertEquals(registered - 1, InteractiveModel.getListeners().size());
        assertFalse(shadowOf(page.app).getNextStoppedService() == null);
    }
}
