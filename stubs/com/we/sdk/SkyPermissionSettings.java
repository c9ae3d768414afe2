/*
 * Stand-in for the ad SDK's permission flags (com.we.sdk.SkyPermissionSettings): which device data
 * the host app allows the SDK to use.
 */
package com.we.sdk;

public final class SkyPermissionSettings {
    private static volatile boolean location;

    private SkyPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionStorage(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
    }

    public static boolean isPermissionLocation() {
        return location;
    }
}
