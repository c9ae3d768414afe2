/*
 * Runs the dispatcher's CSRF token fetch against the local test server and checks which callback
 * fires and the report sent for it. A normal answer yields a 32-character token. An OK answer
 * without the token, an HTML page and an HTTP 404 each lead to onFailed.
 */
package com.mobile.auth.gatewayauth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.mobile.auth.gatewayauth.request.RequestDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.GatewayAuthRoutes;
import stubserver.StandInServer;

/** The CSRF fetch: the callback it chooses and the report it sends first. */
@RunWith(RobolectricTestRunner.class)
public class CarrierLoginTest {

    private JSONObject fetch(List<String> events) throws Exception {
        // The report and event counts are taken first, so only the reports and callbacks from this
        // fetch are looked at.
        int reports = GatewayAuthRoutes.reports().size();
        int before = events.size();
        // Callbacks append to the shared list, so across calls the list records each fetch's
        // outcome in order.
        RequestDispatcher.a(RuntimeEnvironment.getApplication()).a(new CsrfTokenCallback() {
            @Override public void onSuccess(String csrf) {
                events.add("csrf " + csrf.length());
            }
            @Override public void onFailed() {
                events.add("failed");
            }
        }, "2.12.1");
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            List<String> sent = GatewayAuthRoutes.reports();
            for (String text : sent.subList(reports, sent.size())) {
                JSONObject report = JSON.parseObject(text);
                // Returns only once this fetch's callback has fired and a report for the CSRF
                // token action has arrived; other reports sent meanwhile are skipped.
                if (events.size() > before && "alibaba.aliqin.pns.csrf.token".equals(report.getString("action"))) {
                    return report;
                }
            }
            Thread.sleep(5);
        }
        // After ten seconds without both, the test fails and shows the events gathered so far.
        throw new AssertionError("no answer and report: " + events);
    }

    @Test
    public void csrfTokenIsFetchedAndReported() throws Exception {
        StandInServer.start();
        List<String> events = new CopyOnWriteArrayList<>();
        // A normal answer gives a successful report and a 32-character token.
        assertTrue(fetch(events).getBooleanValue("success"));
        assertEquals("[csrf 32]", events.toString());

        // An answer without the token response fails: /pns/log answers {"code":"OK"} to every path below
        // it (and keeps the request too, so the report is looked up by its action).
        String base = System.getProperty(StandInServer.OVERRIDE_PROPERTY);
        // Points requests at base plus /pns/log, and the finally block restores the base so later
        // tests reach the normal routes.
        System.setProperty(StandInServer.OVERRIDE_PROPERTY, base + "/pns/log");
        try {
            JSONObject report = fetch(events);
            assertFalse(report.getBooleanValue("success"));
            // The report keeps the raw answer that failed in failRet.
            assertEquals("{\"code\":\"OK\"}", report.getString("failRet"));
        } finally {
            System.setProperty(StandInServer.OVERRIDE_PROPERTY, base);
        }
        // The list now holds the first success followed by this failure.
        assertEquals("[csrf 32, failed]", events.toString());
    }

    @Test
    public void csrfFetchFailsOnAnHtmlAnswerAndOnAnHttpError() throws Exception {
        StandInServer.start();
        String base = System.getProperty(StandInServer.OVERRIDE_PROPERTY);
        // a page that is not JSON, then a path the server doesn't have (HTTP 404)
        for (String path : new String[]{"/proverb/privacy.html", "/missing"}) {
            final CountDownLatch failed = new CountDownLatch(1);
            // Each path gets its own latch, and the base is restored after each path even if the
            // wait fails.
            System.setProperty(StandInServer.OVERRIDE_PROPERTY, base + path);
            try {
                RequestDispatcher.a(RuntimeEnvironment.getApplication()).a(new CsrfTokenCallback() {
                    @Override public void onSuccess(String csrf) {
                    }
                    @Override public void onFailed() {
                        failed.countDown();
                    }
                }, "2.12.1");
                // Only onFailed counts the latch down, so a success would leave it waiting until
                // the ten seconds run out.
                assertTrue(path, failed.await(10, TimeUnit.SECONDS));
            } finally {
                System.setProperty(StandInServer.OVERRIDE_PROPERTY, base);
            }
        }
    }
}
