/*
 * Stand-in for the ad SDK's lock-screen / live settings (com.we.setting.LiveSetting): the lock
 * switch mode of the logged-in user; logoutXQ forgets the user.
 */
package com.we.setting;

import android.content.Context;

public final class LiveSetting {
    private static LiveSetting sInstance;
    private volatile String passId;
    private volatile int lockSwitchMode = -1;

    private LiveSetting() {
    }

    public static synchronized LiveSetting getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LiveSetting();
        }
        return sInstance;
    }

    public void setLockSwitchState(int mode, String passId) {
        this.lockSwitchMode = mode;
        this.passId = passId;
    }

    public void logoutXQ() {
        passId = null;
        lockSwitchMode = -1;
    }

    /** Null after logoutXQ or before any login. */
    public String getPassId() {
        return passId;
    }

    /** -1 when no user is set. */
    public int getLockSwitchMode() {
        return lockSwitchMode;
    }
}
