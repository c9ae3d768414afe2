// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: an ad image: a() width, b() height, c() address.
package com.bytedance.sdk.openadsdk;

public class ae {
    private final int width;
    private final int height;
    private final String url;

    public ae(int width, int height, String url) {
        this.width = width;
        this.height = height;
        this.url = url;
    }

    public int a() {
        return width;
    }

    public int b() {
        return height;
    }

    public String c() {
        return url;
    }
}
