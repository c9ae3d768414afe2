// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: a draw (full-screen vertical) feed ad, a native ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class z extends ag {

    public z(Context context, com.bytedance.sdk.openadsdk.a_2 slot, int index) {
        super(context, slot, index);
    }
}
