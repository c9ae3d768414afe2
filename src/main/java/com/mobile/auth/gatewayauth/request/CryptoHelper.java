/*
 * Native text and byte transforms; CsrfTokenFetcher passes its built request to a(String) and
 * parses the returned text as JSON.
 */
package com.mobile.auth.gatewayauth.request;

import java.net.URL;
import java.util.Map;

public final class CryptoHelper {

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    /**
     * Public, mutable and true by default; any class can switch it, and all callers share the one
     * value.
     */
    public static boolean enabled = true;

    private static native boolean e(String json);

    public static native String a(String content);

    private static native String a(URL url, Map<String, String> params);

    private static native String a(Map<String, String> params, String url, String msg);

    private static native String a(byte[] bytes);

    private static native byte[] a(String data, String key);

    public static native String b(String content);

    private static native Map<String, String> d(String url);

    private static native byte[] b(byte[] data);

    public static native String c(String content);
}
