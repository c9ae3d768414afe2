package com.galdetix.epermission.util;

/**
 * Read on every PmsLog call, so a change applies to the next log line.
 */
public class DebugConfig {
    /**
     * Debug builds of the host: the SDK log is printed even when setLogEnabled was not called.
     */
    public static boolean isDebug;
}
