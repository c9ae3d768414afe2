/*
 * Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud.SmAntiFraud). create() needs an
 * organization and an app id; after it the device id is a random id made once per install and kept
 * in the stand-in's own preferences. Before create() the device id is "". Nothing is sent anywhere.
 * The option class and its setters keep the SDK's obfuscated names (a_2: g organization, b app id,
 * a ainfo key, h public key); the two keys are not used here.
 */
package com.ishumei.smantifraud;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class SmAntiFraud {
    private static volatile String sDeviceId = "";

    private SmAntiFraud() {
    }

    public static void create(Context context, a_2 option) {
        if (context == null || option == null || isEmpty(option.organization) || isEmpty(option.appId)) {
            throw new IllegalArgumentException("organization and appId are required");
        }
        SharedPreferences sp = context.getSharedPreferences("smantifraud_standin", Context.MODE_PRIVATE);
        String id = sp.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", id).apply();
        }
        sDeviceId = id;
    }

    public static String getDeviceId() {
        return sDeviceId;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    /** SmOption. */
    public static class a_2 {
        private String organization;
        private String appId;

        /** organization */
        public void g(String organization) {
            this.organization = organization;
        }

        /** app id */
        public void b(String appId) {
            this.appId = appId;
        }

        /** ainfo key */
        public void a(String ainfoKey) {
        }

        /** public key */
        public void h(String publicKey) {
        }
    }
}
