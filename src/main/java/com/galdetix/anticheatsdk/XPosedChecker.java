/*
 * Checks whether the XposedBridge class can be loaded from this class's loader or the system
 * loader. If it can, the checker tries to set its static disableHooks field to true. If it cannot,
 * the current stack trace is searched for that class name. The result is true whenever the class
 * loads, even if setting the field fails.
 */
package com.galdetix.anticheatsdk;

import java.lang.reflect.Field;

/**
 * Xposed 检测：能加载到 XposedBridge（或调用栈里有它）即认为有 Xposed，并尝试关闭它的 hook
 */
class XPosedChecker {
    private static final String XPOSED_BRIDGE = "de.robv.android.xposed.XposedBridge";

    /**
     * @return 是否检测到 Xposed
     */
    static boolean tryShutdownXposed() {
        Class<?> bridge = loadXposedBridge();
        if (bridge == null) {
            // Fallback when the class is not visible to either loader.
            return isInStackTrace();
        }
        try {
            Field disableHooks = bridge.getDeclaredField("disableHooks");
            disableHooks.setAccessible(true);
            // Sets a static field, so the receiver is null.
            disableHooks.set(null, true);
            Logger.d("xposed hooks disabled");
        } catch (Throwable t) {
            Logger.d("disable xposed hooks failed");
        }
        // Detection does not depend on whether the field was set.
        return true;
    }

    private static Class<?> loadXposedBridge() {
        // Loaders are tried in order and the first success wins. initialize is false, so the
        // class's static initializer does not run.
        ClassLoader[] loaders = {XPosedChecker.class.getClassLoader(), ClassLoader.getSystemClassLoader()};
        for (ClassLoader loader : loaders) {
            try {
                return Class.forName(XPOSED_BRIDGE, false, loader);
            } catch (Throwable ignore) {
            }
        }
        return null;
    }

    private static boolean isInStackTrace() {
        // Builds a fresh Throwable only to read the current call stack.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            if (XPOSED_BRIDGE.equals(element.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
