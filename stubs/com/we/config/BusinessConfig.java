/*
 * Stand-in for the ad SDK's business configuration (com.we.config.BusinessConfig): keeps the
 * channels, lock-screen switches and pass id it is given.
 */
package com.we.config;

public final class BusinessConfig {
    private static volatile String sChannelId;
    private static volatile String sUmengChannel;
    private static volatile boolean sLockNewsState = true;
    private static volatile int sDefinedLockState;
    private static volatile String sPassId = "";

    private BusinessConfig() {
    }

    public static void setChannelId(String channelId) {
        sChannelId = channelId;
    }

    public static String getChannelId() {
        return sChannelId;
    }

    public static void setUmengChannel(String channel) {
        sUmengChannel = channel;
    }

    public static String getUmengChannel() {
        return sUmengChannel;
    }

    /** Whether the lock-screen content module shows news. */
    public static void setLockNewsState(boolean state) {
        sLockNewsState = state;
    }

    public static boolean getLockNewsState() {
        return sLockNewsState;
    }

    public static void setDefinedLockState(int state) {
        sDefinedLockState = state;
    }

    public static int getDefinedLockState() {
        return sDefinedLockState;
    }

    public static void setPassId(String passId) {
        sPassId = passId == null ? "" : passId;
    }

    public static String getsPassId() {
        return sPassId;
    }
}
