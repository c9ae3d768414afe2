package com.galdetix.epermission;

import android.Manifest;

public class PermissionConstants {
    /**
     * The value of checkPermission's "what" that builds the setting dialog's text for a denied
     * permission; any other value builds the warning dialog's.
     */
    public static final String WHAT_SETTING_DIALOG = "setting_dialog";

    /**
     * Permission groups asked together. The arrays are shared constants: callers may compare them
     * by reference.
     */
    public static class PermissionType {
        public static final String[] DEVICE_INFO = {Manifest.permission.READ_PHONE_STATE};
        /**
         * Both storage permissions form one group. They are asked in one system request and
         * reported together.
         */
        public static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        /**
         * Fine and coarse location are one group. Only the ones not yet granted are asked.
         */
        public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }
}
