/*
 * Writes every message at debug level under the caller's tag.
 */
package com.galdetix.identifier;

import android.util.Log;

/**
 * 标识符模块日志
 */
public final class IdentifierLogger {
    private IdentifierLogger() {
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
