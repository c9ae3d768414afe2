/*
 * Stand-in for the ad SDK's permission flags (com.we.sdk.SkyPermissionSettings): which device data
 * the host app allows the SDK to use.
 */
package com.we.sdk;

public final class SkyPermissionSettings {
    private static volatile boolean readDeviceID;
    private static volatile boolean storage;
    private static volatile boolean location;
    private static volatile boolean appList;

    private SkyPermissionSettings() {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
        readDeviceID = allowed;
    }

    public static void setPermissionStorage(boolean allowed) {
        storage = allowed;
    }

    public static void setPermissionLocation(boolean allowed) {
        location = allowed;
    }

    public static void setPermissionAppList(boolean allowed) {
        appList = allowed;
    }

    public static boolean isPermissionReadDeviceID() {
        return readDeviceID;
    }

    public static boolean isPermissionStorage() {
        return storage;
    }

    public static boolean isPermissionLocation() {
        return location;
    }

    public static boolean isPermissionAppList() {
        return appList;
    }
}
