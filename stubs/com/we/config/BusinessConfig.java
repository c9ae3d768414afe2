/*
 * Stand-in for the ad SDK's business configuration (com.we.config.BusinessConfig): keeps the pass
 * id it is given; the channels and lock-screen switches change nothing here.
 */
package com.we.config;

public final class BusinessConfig {
    private static volatile String sPassId = "";

    private BusinessConfig() {
    }

    public static void setChannelId(String channelId) {
    }

    public static void setUmengChannel(String channel) {
    }

    /** Whether the lock-screen content module shows news. */
    public static void setLockNewsState(boolean state) {
    }

    public static void setDefinedLockState(int state) {
    }

    public static void setPassId(String passId) {
        sPassId = passId == null ? "" : passId;
    }

    public static String getsPassId() {
        return sPassId;
    }
}
