// Stand-in for the ad SDK's com.we.config.BusinessConfig, with only what com/we calls: the user's
// passid (none until it is set up).
package com.we.config;

public class BusinessConfig {
    private static String sPassId;

    public static String getsPassId() {
        return sPassId;
    }
}
