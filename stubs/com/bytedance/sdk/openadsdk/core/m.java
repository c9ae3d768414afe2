// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: the core's global context, set when the loader is built.
package com.bytedance.sdk.openadsdk.core;

import android.content.Context;

public class m {
    private static Context context;

    static void a(Context appContext) {
        context = appContext;
    }

    public static Context a() {
        return context;
    }
}
