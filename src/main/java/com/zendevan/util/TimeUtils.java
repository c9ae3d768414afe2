/*
 * Compares two timestamps in seconds; their order does not matter, because the difference is taken
 * as an absolute value.
 */
package com.zendevan.util;

public class TimeUtils {
    private static final long ONE_DAY_SECONDS = 24 * 60 * 60;

    /**
     * 两个以秒计的时间戳相差是否不到一天
     */
    public static boolean isWithinOneDay(long currentSeconds, long lastSeconds) {
        return Math.abs(currentSeconds - lastSeconds) < ONE_DAY_SECONDS;
    }
}
