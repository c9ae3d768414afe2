/*
 * Wraps android.util.Log so that every message is dropped unless one shared flag is on. Short
 * methods such as debug log under the fixed tag. The WithTag, Start, End and Throwable variants
 * take a caller tag, which buildTag prefixes, and they also skip null messages.
 */
package com.galdetix.proverb.lib.utils;

import android.text.TextUtils;
import android.util.Log;

public class LogUtils {

    private static final String TAG = "ProverbLog";
    /**
     * Starts false, so nothing is logged until setEnabled(true) is called; the field is static, so
     * one call on any instance switches logging for every caller.
     */
    private static boolean enabled = false;

    /**
     * The flag is tested here and again in debugWithTag, so turning it off between the two checks
     * still suppresses the message.
     */
    public static void debug(String msg) {
        if (enabled) {
            debugWithTag(TAG, msg);
        }
    }

    public static void error(String msg) {
        if (enabled) {
            errorWithTag(TAG, msg);
        }
    }

    public static void info(String msg) {
        if (enabled) {
            infoWithTag(TAG, msg);
        }
    }

    public static void verbose(String msg) {
        if (enabled) {
            verboseWithTag(TAG, msg);
        }
    }


    public static void warn(String msg) {
        if (enabled) {
            warnWithTag(TAG, msg);
        }
    }

    public static void warnWithTag(String tag, String msg) {
        if (enabled && msg != null) {
            Log.w(buildTag(tag), msg);
        }
    }

    /**
     * Although it is called on an instance, it writes the static flag shared by every static
     * method.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }


    /**
     * Logs only te.toString() at error level, with no stack trace; te must be non-null when
     * logging is on.
     */
    public static void logThrowable(Throwable te) {
        if (enabled) {
            errorWithTag(TAG, te.toString());
        }
    }

    public static void errorWithTag(String tag, String msg) {
        if (enabled && msg != null) {
            Log.e(buildTag(tag), msg);
        }
    }

    public static void infoWithTag(String tag, String msg) {
        if (enabled && msg != null) {
            Log.i(buildTag(tag), msg);
        }
    }

    /**
     * Adds a closing marker line after msg; verboseStart puts an opening marker before msg, so
     * calling the two in turn brackets a long block in the log.
     */
    public static void verboseEnd(String tag, String msg) {
        if (enabled && msg != null) {
            Log.v(buildTag(tag), msg + "\n" +
                    "\u3010Log msg end\u3011------------------------------------------------------------------------------------------------------------------------------------------\n");
        }
    }

    public static void verboseStart(String tag, String msg) {
        if (enabled && msg != null) {
            Log.v(buildTag(tag), " \n" +
                    "\u3010Log msg start\u3011------------------------------------------------------------------------------------------------------------------------------------------\n"
                    + msg);
        }
    }

    public static void verboseWithTag(String tag, String msg) {
        if (enabled && msg != null) {
            Log.v(buildTag(tag), msg);
        }
    }

    public static void debugWithTag(String tag, String msg) {
        if (enabled && msg != null) {
            Log.d(buildTag(tag), msg);
        }
    }

    /**
     * Passing e lets Log print its stack trace, but a null msg suppresses the call even when e is
     * non-null.
     */
    public static void errorWithThrowable(String tag, String msg, Throwable e) {
        if (enabled && msg != null) {
            Log.e(buildTag(tag), msg, e);
        }
    }

    public static void debugWithThrowable(String tag, String msg, Throwable e) {
        if (enabled && msg != null) {
            Log.d(buildTag(tag), msg, e);
        }
    }


    /**
     * Tags are always prefixed with "ProverbLog". An empty tag or the prefix itself gives the bare
     * prefix, and "Net" gives "ProverbLog-Net".
     */
    private static String buildTag(String tag) {
        if (TextUtils.isEmpty(tag) || TAG.equals(tag)) {
            return TAG;
        }
        return TAG + "-" + tag;
    }
}
