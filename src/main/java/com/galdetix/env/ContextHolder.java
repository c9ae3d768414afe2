/*
 * Keeps one static Context for the library; getContext throws until setContext has run, so
 * initialization must come before any code that needs the context.
 */
package com.galdetix.env;

import android.content.Context;
import android.support.annotation.NonNull;

public final class ContextHolder {

    private static Context context;

    private ContextHolder() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static void setContext(@NonNull Context context) {
        ContextHolder.context = context;
    }

    public static Context getContext() {
        if (context == null) {
            throw new NullPointerException("u should init first");
        }
        return context;
    }
}
