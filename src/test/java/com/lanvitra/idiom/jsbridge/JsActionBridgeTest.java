/*
 * Calls the page's bridge actions by name on the PageHost home that HomePageTest opens logged out,
 * passing each its JSON parameter string and reading back the JSON answer, where code 200 marks
 * success and 411 a missing or bad parameter or an action that could not be done. Side effects are
 * checked through Robolectric shadows for started activities, web view calls and toasts, through
 * the lists kept by WlbStatistic, and through the report count kept by AppRoutes.
 */
package com.lanvitra.idiom.jsbridge;

import static com.lanvitra.idiom.jsbridge.PageHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;

import com.galdetix.proverb.lib.webview.WebActivity;
import com.lanvitra.idiom.activity.ActionBarWebActivity;
import com.lanvitra.idiom.activity.FullScreenWebActivity;
import com.lanvitra.idiom.activity.SettingActivity;
import com.statistic2345.WlbStatistic;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import stubserver.AppRoutes;

/** The page's actions, each called as the page calls it on the home, its answer read back. */
@RunWith(RobolectricTestRunner.class)
public class JsActionBridgeTest extends HomePageTest {

    private static int code(JSONObject answer) throws Exception {
        return answer.getInt("code");
    }

    @Test
    public void savedDataIsReadBackAndRemovedWhileAMissingKeyOrBadJsonGets411() throws Exception {
        assertEquals(200, code(page.call("jsx_ActionSaveDataToApp", "{\"spKey\":\"level\",\"spValue\":\"12\"}")));
        JSONObject got = page.call("jsx_ActionGetDataFromApp", "{\"spKey\":\"level\",\"spDefaultValue\":\"1\"}");
        assertEquals(200, code(got));
        // The saved value comes back under data.spValue.
        assertEquals("12", got.getJSONObject("data").getString("spValue"));
        assertEquals(200, code(page.call("jsx_ActionRemoveDataFromApp", "{\"spKey\":\"level\"}")));
        // After removal, the get falls back to spDefaultValue.
        assertEquals("1", page.call("jsx_ActionGetDataFromApp", "{\"spKey\":\"level\",\"spDefaultValue\":\"1\"}")
                .getJSONObject("data").getString("spValue"));

        JSONObject noKey = page.call("jsx_ActionGetDataFromApp", "{\"spDefaultValue\":\"d\"}");
        assertEquals(411, code(noKey));
        // A get with no key still answers with the default under data, alongside 411.
        assertEquals("d", noKey.getJSONObject("data").getString("spValue"));
        assertEquals(411, code(page.call("jsx_ActionSaveDataToApp", "{\"spValue\":\"x\"}")));
        // Unparsable JSON gets 411 as well.
        assertEquals(411, code(page.call("jsx_ActionRemoveDataFromApp", "{spKey: level")));
    }

    @Test
    public void userInfoIs411UntilThePageLogsInThenThePageGetsTheLoginInfo() throws Exception {
        assertEquals(411, code(page.call("jsx_ActionGetUser", "{}")));
        // The login action answers 200 at once; the user is logged in only after
        // logInOnTheOpenedPage, and awaitLoggedInInfo waits for the login-info event sent back to
        // the page.
        assertEquals(200, code(page.call("jsx_ActionLogin", "{}")));
        page.logInOnTheOpenedPage("13912346601");
        page.awaitLoggedInInfo();
        JSONObject info = page.event("jsx_nativeCallbackJsLoginInfo");
        assertEquals("13912346601", info.getString("phone"));
        JSONObject user = page.call("jsx_ActionGetUser", "{}").getJSONObject("data");
        // jsx_ActionGetUser then returns the same passid and cookie as that event.
        assertEquals(info.getString("passid"), user.getString("passid"));
        assertEquals(info.getString("cookie"), user.getString("cookie"));
        assertEquals("13912346601", user.getString("phone"));
    }

    @Test
    public void pagesSettingsAndDeepLinksOpenAndAnUnresolvedLinkOrNoUrlGets411() throws Exception {
        // The url arrives percent-encoded and is decoded into EXTRA_URL; showTitleBar 1 picks
        // ActionBarWebActivity and pullRefresh 1 sets the pull-refresh extra.
        assertEquals(200, code(page.call("jsx_ActionOpenWebActivity",
                "{\"url\":\"https%3A%2F%2Fh5.example%2Fidiom%2Frank.html%3Fa%3D1\",\"title\":\"排行\",\"showTitleBar\":1,\"pullRefresh\":1}")));
        Intent withBar = shadowOf(page.app).getNextStartedActivity();
        assertEquals(ActionBarWebActivity.class.getName(), withBar.getComponent().getClassName());
        assertEquals("https://h5.example/idiom/rank.html?a=1", withBar.getStringExtra(WebActivity.EXTRA_URL));
        assertEquals("排行", withBar.getStringExtra(WebActivity.EXTRA_TITLE));
        assertTrue(withBar.getBooleanExtra(WebActivity.EXTRA_PULL_REFRESH, false));
        // Without showTitleBar the page opens in FullScreenWebActivity, and with no url the action
        // gets 411.
        assertEquals(200, code(page.call("jsx_ActionOpenWebActivity", "{\"url\":\"https://h5.example/idiom/rule.html\"}")));
        assertEquals(FullScreenWebActivity.class.getName(), shadowOf(page.app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(411, code(page.call("jsx_ActionOpenWebActivity", "{\"title\":\"空\"}")));

        assertEquals(200, code(page.call("jsx_ActionSetting", "{}")));
        assertEquals(SettingActivity.class.getName(), shadowOf(page.app).getNextStartedActivity().getComponent().getClassName());

        // A deep link is started as an intent whose data is the link, marked with fromDeepLink.
        assertEquals(200, code(page.call("jsx_ActionOpenActivityByDeepLink", "{\"deepLink\":\"idiom://open?refLabel=task\"}")));
        Intent link = shadowOf(page.app).getNextStartedActivity();
        assertEquals(Uri.parse("idiom://open?refLabel=task"), link.getData());
        assertTrue(link.getBooleanExtra("fromDeepLink", false));
        assertEquals(411, code(page.call("jsx_ActionOpenActivityByDeepLink", "{\"deepLink\":\"nowhere://open\"}")));
        assertEquals(411, code(page.call("jsx_ActionOpenActivityByDeepLink", "{}")));
        // getNextStartedActivity removes each intent it returns, so null here shows that neither
        // 411 call started anything.
        assertNull(shadowOf(page.app).getNextStartedActivity());
    }

    @Test
    public void reloadBackAndFinishActOnTheHome() throws Exception {
        assertEquals(200, code(page.call("jsx_ActionReloadWebView", "{}")));
        // Reload is forwarded to the web view once.
        assertEquals(1, shadowOf(page.webView).getReloadInvocations());

        shadowOf(page.webView).setCanGoBack(true);
        // With history, back calls goBack on the web view and keeps the home open; without it,
        // back finishes the home.
        assertEquals(200, code(page.call("jsx_ActionGoBack", "{}")));
        assertEquals("back goes through the page's history first", 1, shadowOf(page.webView).getGoBackInvocations());
        assertFalse(page.home.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        page.call("jsx_ActionGoBack", "{}");
        assertTrue(page.home.isFinishing());

        // A second host is used because the first home is already finishing.
        PageHost other = new PageHost();
        assertEquals(200, code(other.call("jsx_ActionFinishActivity", "{}")));
        assertTrue(other.home.isFinishing());
    }

    @Test
    public void encodedParamsAreOneRsaBlockThatOnlyThePrivateKeyOpens() throws Exception {
        JSONObject encoded = page.call("jsx_ActionEncodeParams", "{\"content\":\"score=120\"}");
        assertEquals(200, code(encoded));
        String cipher = encoded.getJSONObject("data").getString("encryptParams");
        // Encoding answers data.encryptParams, the Base64 of exactly 128 bytes, a single RSA
        // block.
        assertEquals(128, Base64.decode(cipher, Base64.NO_WRAP).length);

        JSONObject decoded = page.call("jsx_ActionDecodeParams", new JSONObject().put("content", cipher).toString());
        // Feeding that cipher back to the decode action gets 411 with an empty decryptParams.
        assertEquals(411, code(decoded));
        assertEquals("", decoded.getJSONObject("data").getString("decryptParams"));
        assertEquals(411, code(page.call("jsx_ActionEncodeParams", "{}")));
        // Missing content on encode and non-Base64 content on decode also get 411.
        assertEquals(411, code(page.call("jsx_ActionDecodeParams", "{\"content\":\"not base64!\"}")));
    }

    @Test
    public void commonInfoAndCheatDataCarryTheDeviceAppAndTask() throws Exception {
        // The common info groups app, device and user sections; the user section has passid even
        // while logged out.
        JSONObject common = page.call("jsx_ActionGetCommonInfo", "{}");
        assertEquals(200, code(common));
        JSONObject data = common.getJSONObject("data");
        assertEquals(page.app.getPackageName(), data.getJSONObject("app").getString("packageName"));
        assertTrue(data.getJSONObject("device").has("model"));
        assertTrue(data.getJSONObject("user").has("passid"));

        JSONObject cheat = page.call("jsx_ActionGetCheatData", "{\"taskId\":\"task_7\"}");
        assertEquals(200, code(cheat));
        // The taskId parameter comes back under the lower-case key taskid, next to a client
        // section.
        assertEquals("task_7", cheat.getJSONObject("data").getString("taskid"));
        assertTrue(cheat.getJSONObject("data").has("client"));
    }

    @Test
    public void statisticsReachTheStatisticsClientsAndTrrsOnlyWithAReceiverAndToastsShow() throws Exception {
        // The report count is read first so that only its growth during this test is checked.
        int reports = AppRoutes.trrsReports();
        assertEquals(200, code(page.call("jsx_ActionStatistic", "{\"action\":\"tap_start\",\"receiver\":0}")));
        // With receiver 0 the action is recorded as a WlbStatistic event; the later count of
        // exactly one more report shows it sent none to trrs.
        assertEquals("tap_start", last(WlbStatistic.EVENTS));
        assertEquals(200, code(page.call("jsx_ActionStatisticNewEvent",
                "{\"page\":\"home\",\"position\":\"top\",\"type\":\"btn\",\"event\":\"tap_rank\",\"action\":\"rank\",\"receiver\":1}")));
        // The new-event action records a property map, renaming page to pageName, and with
        // receiver 1 also sends a trrs report, awaited because it arrives asynchronously.
        Map<String, String> prop = last(WlbStatistic.PROP_EVENTS);
        assertEquals("tap_rank", prop.get("event"));
        assertEquals("home", prop.get("pageName"));
        assertEquals("top", prop.get("position"));
        assertEquals("btn", prop.get("type"));
        await(() -> AppRoutes.trrsReports() == reports + 1);
        // A plain statistic with receiver 1 sends a report as well.
        page.call("jsx_ActionStatistic", "{\"action\":\"tap_share\",\"receiver\":1}");
        await(() -> AppRoutes.trrsReports() == reports + 2);

        assertEquals(200, code(page.call("jsx_ActionToast", "{\"content\":\"闯关成功\"}")));
        // The toast shows the content parameter's text.
        assertEquals("闯关成功", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the last element; the list must not be empty.
     */
    private static <T> T last(List<T> list) {
        return list.get(list.size() - 1);
    }
}
