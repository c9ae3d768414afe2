// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: the native ad made with no slot (by class name).
package com.bytedance.sdk.openadsdk.core;

import com.bytedance.sdk.openadsdk.z;

public class w extends z {

    public w() {
        super(m.a(), new com.bytedance.sdk.openadsdk.a_2.a_3().a(), 0);
    }
}
