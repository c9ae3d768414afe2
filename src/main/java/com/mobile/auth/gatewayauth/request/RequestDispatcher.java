/*
 * Single dispatcher obtained from the static native a(Context), since the constructor is private.
 * Its instance methods run natively.
 */
package com.mobile.auth.gatewayauth.request;

import android.content.Context;

import com.mobile.auth.gatewayauth.CsrfTokenCallback;
import com.mobile.auth.gatewayauth.model.UStruct;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestDispatcher {

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    private volatile static RequestDispatcher instance;
    /**
     * Created with each instance; at most five tasks run at once and the rest wait in the pool's
     * queue.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    /**
     * Package-private, so CsrfTokenFetcher can build its request with it.
     */
    Context context;

    private RequestDispatcher(Context context) {
        this.context = context;
    }

    public static native RequestDispatcher a(Context context);

    public final native void a(CsrfTokenCallback callback, String version);

    public final native void a(UStruct model);

    public final native void a(UStruct model, String text, String title);

    public final native void a(String action);
}
