/*
 * Runs QQ and WeChat login end to end under Robolectric, recording every callback of each login in
 * an Events list and comparing the whole sequence. Before each test, setUp starts StandInServer,
 * sets UserCenterConfig's static ids and keys, builds a fresh Activity and initialises
 * UserCenter2345Manager. The first login of a new identity is expected to stop at onBindPhone.
 * bindPhone then sends a code and binds a random phone using the code UserCenterRoutes last
 * issued, so a second login of the same identity reaches onAuthSuccess and onSuccess. await drives
 * the main looper while it polls, so anything the login code posts there gets to run.
 */
package com.galdetix.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.galdetix.login.qq.QqLogin;
import com.galdetix.login.wechat.WechatLogin;
import com.galdetix.login.wechat.WechatLoginRespHandler;
import com.lanvitra.idiom.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.LoginModelV2;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.ThirdPartLoginResultCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StandInServer;
import stubserver.UserCenterRoutes;

/** QQ and WeChat login through their ThirdPartLoginInterface entries and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartLoginTest {
    /**
     * A plain Activity built fresh for each test; it is the login context, the sender of WeChat's
     * reply and the activity whose next started intent is checked.
     */
    private Activity activity;

    /** What a login reported, in order. */
    static class Events implements ThirdPartLoginCallback {
        /**
         * Each callback is one short string, so a test compares the whole order with a single
         * toString, e.g. "[start, auth, success true]".
         */
        final List<String> list = new ArrayList<>();
        /**
         * Set by onBindPhone; tests wait for it to become non-null and then pass it to bindPhone.
         */
        String info;
        /**
         * Set by onSuccess; non-null marks a finished login.
         */
        User user;

        @Override public void onStart() { list.add("start"); }
        /**
         * Records the code and the retry flag, e.g. "failed -1 false" for code -1 with no retry.
         */
        @Override public void onFailed(int code, boolean retry) { list.add("failed " + code + " " + retry); }
        @Override public void onCancel() { list.add("cancel"); }
        @Override public void onBindPhone(String type, String bindType, String info) {
            this.info = info;
            list.add("bind " + type + " " + bindType);
        }
        @Override public void onAuthSuccess(LoginModelV2 model) { list.add("auth"); }
        @Override public void onSuccess(User user, String cookie) {
            this.user = user;
            // Logs only whether the cookie starts with "I=", so the expected text does not depend
            // on the cookie's value.
            list.add("success " + cookie.startsWith("I="));
        }
    }

    @Before
    public void setUp() {
        StandInServer.start();
        // MID and UCKey are static, so they are set before init and stay set for later tests in
        // the same process.
        UserCenterConfig.MID = UserCenterRoutes.DEFAULT_MID;
        UserCenterConfig.UCKey = UserCenterRoutes.DEFAULT_KEY;
        UserCenterConfig.QQ_APP_ID = "1101234567";
        UserCenterConfig.WECHAT_APP_ID = "wx0123456789abcdef";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UserCenter2345Manager.getInstance().init(activity.getApplication(), 30000);
    }

    /**
     * Polls done for up to 10 seconds, idling the main looper and sleeping 5 ms between checks. It
     * then asserts done once more, so a timeout fails with "timed out" instead of passing
     * silently.
     */
    static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(5);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Binds a new phone to the third-party identity waiting as info, as UCThirdBindPhoneActivity does. */
    static void bindPhone(String act, String info) {
        // An 11-digit number made of "139" and eight zero-padded digits from 0 to 99999999. For
        // example, 0.0421 * 1e8 = 4210000 gives 13904210000, so repeated runs are unlikely to bind
        // a phone used before.
        String phone = "139" + String.format("%08d", (long) (Math.random() * 1e8));
        UserCenter2345Manager mgr = UserCenter2345Manager.getInstance();
        List<LoginModelV2> out = new ArrayList<>();
        // Both outcomes are added to out, so out.size() counts replies, not successes; only the
        // code of the bind reply is checked.
        ThirdPartLoginResultCallback callback = new ThirdPartLoginResultCallback() {
            @Override public void onResponse(LoginModelV2 m) { out.add(m); }
            @Override public void onResultFailed(LoginModelV2 m) { out.add(m); }
        };
        mgr.loginBindPhoneSendCode(act, UserCenterConfig.MID, phone, "", "").execute(callback);
        // The send-code reply is awaited before lastCode(phone) is read, so the lookup comes after
        // the send has been answered.
        await(() -> out.size() == 1);
        mgr.loginBindPhone(UserCenterConfig.MID, act, phone, UserCenterRoutes.lastCode(phone), info, "").execute(callback);
        await(() -> out.size() == 2);
        // Index 1 is the bind reply; the send-code reply at index 0 is not checked.
        assertEquals(200, out.get(1).code);
    }

    /** Delivers WeChat's reply the way WeChat does, through the SDK's channel to WXEntryActivity. */
    void weChatReplies(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // The response is tagged with the handler's LOGIN_STATE, along with the given errCode and
        // code.
        resp.state = WechatLoginRespHandler.LOGIN_STATE;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // The WX token pair is added to the bundle the way WeChat's own sender adds it.
        args.bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        // send must return true; it starts an activity in targetPkgName, which Robolectric records
        // instead of launching.
        assertTrue(MMessageActV2.send(activity, args));
        Intent reply = shadowOf(activity).getNextStartedActivity();
        // The recorded intent must target WXEntryActivity, which is then built with that intent
        // and taken through setup so it handles the reply.
        assertEquals(WXEntryActivity.class.getName(), reply.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
    }

    /**
     * No WeChat app is installed under Robolectric, so login reports start, then a failure with
     * code -1 and no retry, and shows a toast.
     */
    @Test
    public void weChatWithoutTheAppFails() {
        Events events = new Events();
        new WechatLogin(activity, events).login(activity);
        assertEquals("[start, failed -1 false]", events.list.toString());
        assertEquals("请安装微信", ShadowToast.getTextOfLatestToast());
    }

    /**
     * The same code is replied twice. The first reply ends at the "bind weixin phone" step with no
     * start event, because the reply goes straight to the pending callback. After bindPhone, the
     * second reply reaches auth and success with a phone bound.
     */
    @Test
    public void weChatReplyLogsIn() {
        Events events = new Events();
        String code = "wxcode" + System.nanoTime();
        // The reply reaches events only through this pending callback, so it is set again before
        // each reply that should be answered.
        WechatLoginRespHandler.setPendingCallback(events);
        weChatReplies(0, code);
        await(() -> events.info != null);
        assertEquals("[bind weixin phone]", events.list.toString());
        bindPhone("weixin", events.info);

        events.list.clear();
        WechatLoginRespHandler.setPendingCallback(events);
        weChatReplies(0, code);
        await(() -> events.user != null);
        assertEquals("[auth, success true]", events.list.toString());
        assertTrue(events.user.isBindPhone());

        // a reply for a login nobody waits for any more changes nothing; a cancel is told
        weChatReplies(0, code);
        WechatLoginRespHandler.setPendingCallback(events);
        weChatReplies(-2, null);
        // The list still ends with success, so the unawaited reply added nothing; errCode -2
        // produced cancel.
        assertEquals("[auth, success true, cancel]", events.list.toString());
    }

    /**
     * QqLogin runs the whole flow from login, so start appears on both runs. The first run stops
     * at "bind qq phone"; the second, after bindPhone, ends at success with a phone on the user.
     */
    @Test
    public void qqLoginBindsAPhoneThenLogsIn() {
        Events events = new Events();
        QqLogin qq = new QqLogin(activity, events);
        qq.login(activity);
        await(() -> events.info != null);
        assertEquals("[start, bind qq phone]", events.list.toString());
        bindPhone("qq", events.info);

        events.list.clear();
        qq.login(activity);
        await(() -> events.user != null);
        assertEquals("[start, auth, success true]", events.list.toString());
        assertNotNull(events.user.getPhone());

    }
}
