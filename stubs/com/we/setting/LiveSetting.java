/*
 * Stand-in for the ad SDK's lock-screen / live settings (com.we.setting.LiveSetting): the lock
 * switch mode of the logged-in user, which this stand-in, showing no lock screen, does not use.
 */
package com.we.setting;

import android.content.Context;

public final class LiveSetting {
    private static LiveSetting sInstance;

    private LiveSetting() {
    }

    public static synchronized LiveSetting getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LiveSetting();
        }
        return sInstance;
    }

    public void setLockSwitchState(int mode, String passId) {
    }

    public void logoutXQ() {
    }
}
