package com.mobile.auth.gatewayauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.mobile.auth.gatewayauth.login.UnicomLoginClient;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.request.ConfigStore;
import com.mobile.auth.gatewayauth.request.RequestDispatcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.GatewayAuthRoutes;
import stubserver.StandInServer;

/** The carrier clients, the settings store and the CSRF fetch, with the native library's shadows. */
@RunWith(RobolectricTestRunner.class)
public class CarrierLoginTest {
    private Application app;
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
    }

    private void sim(String number) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(number);
    }

    private void await(int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        assertEquals(count, events.size());
    }

    private final TokenResultListener tokens = new TokenResultListener() {
        @Override public void onTokenSuccess(String ret) {
            events.add("token " + JSON.parseObject(ret).getString("vendorName") + " " + JSON.parseObject(ret).getString("token").length());
        }
        @Override public void onTokenFailed(String ret) {
            events.add("failed " + JSON.parseObject(ret).getString("vendorName"));
        }
    };

    private final OnLoginPhoneListener phones = new OnLoginPhoneListener() {
        @Override public void onGetLoginPhone(LoginPhoneInfo info) {
            events.add(info.getVendor() + " " + info.getPhoneNumber());
        }
        @Override public void onGetFailed(String ret) {
            events.add("no number");
        }
    };

    @Test
    public void cmccClientGivesTokenAndMaskedNumber() throws Exception {
        sim("+86 138 0000 1234");
        OperatorAuthClient cmcc = com.mobile.auth.gatewayauth.a.a_2.a(app, tokens, "300012345678", "appkey0123", 5000);
        cmcc.a(app, "", null, "", tokens);
        await(1);
        cmcc.a("", "", phones);
        await(2);
        assertEquals("[token CMCC 32, CMCC 138****1234]", events.toString());

        sim(null);
        cmcc.a(app, "", null, "", tokens);
        await(3);
        assertEquals("failed CMCC", events.get(2));
    }

    @Test
    public void cuccClientGivesTokenAndMaskedNumber() throws Exception {
        sim("18600005678");
        OperatorAuthClient cucc = UnicomLoginClient.a(app, tokens, "99166000000000000000", "cu-secret", 5000);
        cucc.a(app, "", null, "", tokens);
        await(1);
        cucc.a("", "", phones);
        await(2);
        assertEquals("[token CUCC 32, CUCC 186****5678]", events.toString());

        UnicomLoginClient.a(app, tokens, "", "", 5000).a(app, "", null, "", tokens);
        await(3);
        assertEquals("failed CUCC", events.get(2));
    }

    @Test
    public void settingsStoreKeepsWhatItIsGiven() {
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("vendor", "CMCC");
        settings.put("limit", 3);
        ConfigStore.a(app, settings, "rules");
        assertEquals(settings, ConfigStore.a(app, "rules"));
        assertTrue(ConfigStore.a(app, "other").isEmpty());
    }

    @Test
    public void csrfTokenIsFetchedAndReported() throws Exception {
        int reports = GatewayAuthRoutes.reports().size();
        RequestDispatcher.a(app).a(new CsrfTokenCallback() {
            @Override public void onSuccess(String csrf) {
                events.add("csrf " + csrf.length());
            }
            @Override public void onFailed() {
                events.add("failed");
            }
        }, "2.12.1");
        await(1);
        assertEquals("csrf 32", events.get(0));
        long end = System.currentTimeMillis() + 10000;
        while (GatewayAuthRoutes.reports().size() == reports && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        String report = GatewayAuthRoutes.reports().get(reports);
        assertEquals("alibaba.aliqin.pns.csrf.token", JSON.parseObject(report).getString("action"));
        assertTrue(report, JSON.parseObject(report).getBooleanValue("success"));
    }
}
