/*
 * Static configuration store whose methods all run in the native library, each taking the caller's
 * Context. Every public method and two private ones are synchronized on the ConfigStore class, so
 * those calls from different threads run one at a time. The two private generic helpers are not
 * synchronized and are reached only from inside the class. Many methods share one letter and
 * differ only in parameter types, and the library binds each by name and signature, so renaming or
 * retyping one breaks its link.
 */
package com.mobile.auth.gatewayauth.request;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.ConfigRule;

import java.util.HashMap;

public final class ConfigStore {

    static {
        System.loadLibrary("alicomphonenumberauthsdk-releaseLog_alijtca_plus");
    }

    /**
     * The result type follows defValue's static type; since T is erased, a stored value of another
     * type fails with ClassCastException where the caller assigns it, not here.
     */
    private static native <T> T a(Context context, String key, String label, T defValue);

    public static synchronized native HashMap<String, Object> a(final Context context, final String bucket);

    public static synchronized native void a(final Context context);

    private static synchronized native void a(final Context context, final String key, final String bucket);

    /**
     * Takes a whole settings map for one bucket, in the same String-to-Object shape that
     * a(Context, String) returns.
     */
    public static synchronized native void a(final Context context,
            final HashMap<String, Object> settings, final String bucket);

    private static synchronized native int b(final Context context, final String key, final String bucket);

    public static synchronized native HashMap<String, Object> b(final Context context);

    public static synchronized native void b(final Context context, final String value);

    private static native <T> void b(Context context, String key, String label, T value);

    public static synchronized native void c(final Context context);

    public static synchronized native void c(final Context context, final String value);

    public static synchronized native String d(final Context context);

    public static synchronized native void d(final Context context, final String value);

    /**
     * One of seven public lookups that take a key and return an int rather than the stored object.
     */
    public static synchronized native int e(final Context context, final String key);

    public static synchronized native void e(final Context context);

    public static synchronized native void f(final Context context, final String value);

    public static synchronized native boolean f(final Context context);

    public static synchronized native int g(final Context context, final String key);

    public static synchronized native ConfigRule g(final Context context);

    public static synchronized native void h(final Context context);

    public static synchronized native void h(final Context context, final String value);

    public static synchronized native int i(final Context context, final String key);

    public static synchronized native void j(final Context context, final String value);

    public static synchronized native int k(final Context context, final String key);

    public static synchronized native void l(final Context context, final String value);

    public static synchronized native int m(final Context context, final String key);

    public static synchronized native void n(final Context context, final String value);

    public static synchronized native int o(final Context context, final String key);

    public static synchronized native void p(final Context context, final String value);

    public static synchronized native int q(final Context context, final String key);
}
