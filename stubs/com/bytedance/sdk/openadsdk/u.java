// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: the app-download listener.
package com.bytedance.sdk.openadsdk;

public interface u {
    /** idle */
    void a();

    /** active */
    void a(long totalBytes, long currBytes, String fileName, String appName);

    /** paused */
    void b(long totalBytes, long currBytes, String fileName, String appName);

    /** failed */
    void c(long totalBytes, long currBytes, String fileName, String appName);

    /** finished */
    void a(long totalBytes, String fileName, String appName);

    /** installed */
    void a(String fileName, String appName);
}
