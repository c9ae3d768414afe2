/*
 * Fetches the OAID through IdentifierUtils using the application context rather than the caller's.
 */
package com.galdetix.identifier;

import android.content.Context;

/**
 * 初始化mdid sdk之后，预先获取oaid并保存
 */
public final class IdentifierInitializer {
    private IdentifierInitializer() {
    }

    public static void init(Context context) {
        IdentifierUtils.getAndSaveOAID(context.getApplicationContext());
    }
}
