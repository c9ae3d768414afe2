// Stand-in for the carrier one-key login SDK's time helper (com.mobile.auth.gatewayauth.utils):
// report times as text, and back to ms.
package com.mobile.auth.gatewayauth.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimeUtils {
    private static final String FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";

    private TimeUtils() {
    }

    /** Now, e.g. "2024-05-01 12:00:00.250". */
    public static String now() {
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    /** ms of a time from now(); 0 when it does not parse. */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat(FORMAT, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }
}
