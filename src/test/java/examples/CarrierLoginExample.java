/*
 * Runnable example that grants READ_PHONE_STATE and gives the phone a line number, then calls
 * three listener-driven steps on each of two OperatorAuthClient instances and finally sends a
 * CsrfTokenCallback request through RequestDispatcher. Every step gets a fresh CountDownLatch, and
 * its callbacks print a line and release it. The example waits up to 10 s per step, so steps run
 * one after another even when a wait times out. Nothing is asserted; the printed lines are the
 * output.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.mobile.auth.gatewayauth.CsrfTokenCallback;
import com.mobile.auth.gatewayauth.OnLoginPhoneListener;
import com.mobile.auth.gatewayauth.OperatorAuthClient;
import com.mobile.auth.gatewayauth.PreLoginResultListener;
import com.mobile.auth.gatewayauth.TokenResultListener;
import com.mobile.auth.gatewayauth.login.UnicomLoginClient;
import com.mobile.auth.gatewayauth.model.LoginPhoneInfo;
import com.mobile.auth.gatewayauth.request.RequestDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.StandInServer;

/**
 * The carrier one-key login SDK's internals as its login helper drives them: a CMCC and a CUCC
 * client asked for a pre-login, the masked number and a token, then a CSRF token from the gateway.
 * The phone's SIM number is 13800001234 (no SIM number: every carrier request fails).
 */
@RunWith(RobolectricTestRunner.class)
public class CarrierLoginExample {

    @Test
    public void run() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the line number are set before either client is built, so both see
        // the same phone state.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13800001234");

        // Each client is built with its own ids and a timeout of 5000, and ask labels its output
        // with the given name.
        ask("CMCC", com.mobile.auth.gatewayauth.a.a_2.a(app, null, "300012345678", "appkey0123", 5000), app);
        ask("CUCC", UnicomLoginClient.a(app, null, "99166000000000000000", "cu-secret", 5000), app);

        // One latch covers both outcomes of the CSRF request; whichever callback fires releases
        // it.
        CountDownLatch done = new CountDownLatch(1);
        RequestDispatcher.a(app).a(new CsrfTokenCallback() {
            @Override public void onSuccess(String csrf) {
                print(done, "CSRF token: " + csrf);
            }
            @Override public void onFailed() {
                print(done, "CSRF token: failed");
            }
        }, "2.12.1");
        // The await result is ignored, so the run ends after at most 10 s even if neither callback
        // fires.
        done.await(10, TimeUnit.SECONDS);
    }

    /**
     * The three steps use separate latches and run strictly in order. A step that times out after
     * 10 s does not stop the next one from starting.
     */
    private static void ask(String name, OperatorAuthClient client, Context context) throws InterruptedException {
        CountDownLatch preLogin = new CountDownLatch(1);
        // The listener reports either success with a vendor or failure with a result string, and
        // both release the pre-login latch.
        client.a("", 5000, new PreLoginResultListener() {
            @Override public void onTokenSuccess(String vendor) {
                print(preLogin, name + " pre-login ok: " + vendor);
            }
            @Override public void onTokenFailed(String vendor, String ret) {
                print(preLogin, name + " pre-login failed: " + ret);
            }
        });
        preLogin.await(10, TimeUnit.SECONDS);
        CountDownLatch number = new CountDownLatch(1);
        client.a("", "", new OnLoginPhoneListener() {
            @Override public void onGetLoginPhone(LoginPhoneInfo info) {
                print(number, name + " number: " + info);
            }
            @Override public void onGetFailed(String ret) {
                print(number, name + " number failed: " + ret);
            }
        });
        number.await(10, TimeUnit.SECONDS);
        CountDownLatch token = new CountDownLatch(1);
        // The token step receives the context as well; both callbacks release the token latch.
        client.a(context, "", null, "", new TokenResultListener() {
            @Override public void onTokenSuccess(String ret) {
                print(token, name + " token: " + ret);
            }
            @Override public void onTokenFailed(String ret) {
                print(token, name + " token failed: " + ret);
            }
        });
        token.await(10, TimeUnit.SECONDS);
    }

    /**
     * The line is printed before the latch is released, so it appears before the waiting await
     * returns.
     */
    private static void print(CountDownLatch done, String line) {
        System.out.println(line);
        done.countDown();
    }
}
