/*
 * Flags the app as running inside a multi-instance container using two tests: the APK path, and a
 * ps scan for another app process under this app's Linux user. The ps scan runs only when the path
 * test finds nothing. One shared instance comes from a lazily loaded holder class.
 */
package com.galdetix.anticheatsdk.virtualapp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Process;
import android.text.TextUtils;

import com.galdetix.anticheatsdk.Logger;

/**
 * 多开/虚拟容器检测（VirtualApp、平行空间等）：
 * 1. apk 装在别的应用的私有目录下（/data/data、/data/user）；
 * 2. 与本应用同 uid 的进程里有别的应用（容器里多个应用共用宿主的 uid）。
 */
public class VirtualApkChecker {

    public boolean check(Context context) {
        if (context == null) {
            return false;
        }
        boolean bySourceDir = checkBySourceDir(context);
        // Short-circuit: when the path test already matched, ps is never run and bySameUid stays
        // false.
        boolean bySameUid = !bySourceDir && checkBySameUid(context);
        Logger.d("virtual apk check", String.valueOf(bySourceDir), String.valueOf(bySameUid));
        return bySourceDir || bySameUid;
    }

    private boolean checkBySourceDir(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        String sourceDir = info == null ? null : info.sourceDir;
        // A missing ApplicationInfo or an empty sourceDir counts as no sign of a container.
        if (TextUtils.isEmpty(sourceDir)) {
            return false;
        }
        return sourceDir.startsWith("/data/data/") || sourceDir.startsWith("/data/user/");
    }

    private boolean checkBySameUid(Context context) {
        String uidName = uidName(Process.myUid());
        if (uidName == null) {
            return false;
        }
        String psOutput = CommandUtil.getSingleInstance().exec("ps");
        if (TextUtils.isEmpty(psOutput)) {
            return false;
        }
        String packageName = context.getPackageName();
        for (String line : psOutput.split("\n")) {
            String[] columns = line.trim().split("\\s+");
            // The first column of a ps row is the user name, so rows that are too short or owned
            // by another user are skipped.
            if (columns.length < 2 || !uidName.equals(columns[0])) {
                continue;
            }
            String processName = columns[columns.length - 1];
            // 只看形如包名的进程名，sh、ps 等命令本身不算
            boolean isAppProcess = processName.contains(".") && !processName.startsWith("/");
            // This app's own process and its ':'-suffixed sub-processes are excluded, so any other
            // dotted name under the same user is a hit.
            if (isAppProcess && !processName.equals(packageName) && !processName.startsWith(packageName + ":")) {
                Logger.d("process of same uid", processName);
                return true;
            }
        }
        return false;
    }

    /**
     * 应用 uid 在 ps 里的用户名，如 10123 -> u0_a123；非应用 uid 返回 null
     */
    static String uidName(int uid) {
        // Uids are userId * 100000 + appId, with app ids from 10000 to 19999: uid 1010123 gives
        // user 10 and app 10123, which is the name u10_a123.
        int userId = uid / 100000;
        int appId = uid % 100000;
        if (appId < 10000 || appId > 19999) {
            return null;
        }
        return "u" + userId + "_a" + (appId - 10000);
    }

    public static VirtualApkChecker getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final VirtualApkChecker INSTANCE = new VirtualApkChecker();
    }

    private VirtualApkChecker() {
    }
}
