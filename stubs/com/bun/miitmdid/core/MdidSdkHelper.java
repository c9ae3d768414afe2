/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid). The device's OAID is a random id made once
 * per install and kept in the stand-in's own preferences. Before JLibrary.InitEntry the SDK is not
 * loaded: InitSdk answers with an error code and reports no support.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class MdidSdkHelper {
    public static final int INIT_OK = 0;
    public static final int INIT_ERROR_NOT_LOADED = 1008615;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        if (!JLibrary.loaded) {
            listener.OnSupport(false, null);
            return INIT_ERROR_NOT_LOADED;
        }
        SharedPreferences sp = context.getSharedPreferences("msa_device_ids", Context.MODE_PRIVATE);
        String oaid = sp.getString("oaid", null);
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
            sp.edit().putString("oaid", oaid).apply();
        }
        final String deviceOaid = isGetOAID ? oaid : "";
        listener.OnSupport(true, () -> deviceOaid);
        return INIT_OK;
    }
}
