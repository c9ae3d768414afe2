/*
 * Stand-in for the MSA OAID SDK (com.bun.miitmdid): the entry that must run before MdidSdkHelper.
 */
package com.bun.miitmdid.core;

import android.content.Context;

public final class JLibrary {
    static volatile boolean loaded;

    private JLibrary() {
    }

    public static void InitEntry(Context context) {
        loaded = context != null;
    }
}
