/*
 * Reads a Context's opPackageName by reflection and returns null on any failure instead of
 * throwing.
 */
package com.galdetix.anticheatsdk;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * 取 Context 的 opPackageName（系统做权限/AppOps 校验时用的包名）；多开容器里它往往是宿主的包名
 */
class OpPackageNameChecker {

    /**
     * @return opPackageName，取不到时为 null
     */
    static String getOpPackageName(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // Any lookup or invoke failure, including a missing method, falls to the catch and
            // returns null.
            Method method = Context.class.getMethod("getOpPackageName");
            Object name = method.invoke(context);
            // A non-String or null result also gives null.
            return name instanceof String ? (String) name : null;
        } catch (Throwable t) {
            Logger.d("getOpPackageName failed");
            return null;
        }
    }
}
