// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: the video data of an express ad; a() is the length in ms.
package com.bytedance.sdk.openadsdk;

public class ac {
    private final long duration;

    public ac(long duration) {
        this.duration = duration;
    }

    public long a() {
        return duration;
    }
}
