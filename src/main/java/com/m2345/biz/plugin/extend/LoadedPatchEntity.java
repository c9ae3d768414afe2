/*
 * Holds one patch archive loaded against a host Context. The constructor reads the archive's
 * PackageInfo through the host's PackageManager, points its application paths at the archive file,
 * copies the version code and name, and builds a Resources for it. Getters expose these values,
 * and each setter replaces one of them without recomputing the others.
 */
package com.m2345.biz.plugin.extend;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;

/**
 * 已经加载好的补丁对象
 */

public class LoadedPatchEntity {
    /**
     * 补丁存储的路径
     */
    private String patchPath;
    /**
     * 补丁的包信息
     */
    private PackageInfo packageInfo;
    /**
     * 补丁的资源
     */
    private Resources patchResource;
    /**
     * 补丁宿主的上下文
     */
    private Context mHostContext;
    /**
     * Copied from the archive's versionCode, and left at 0 if loading fails before that step.
     */
    private int patchVersion;
    private String patchVersionName;

    public LoadedPatchEntity(Context context, String patchPath) {
        this.patchPath = patchPath;
        mHostContext = context;
        try {
            PackageManager pm = mHostContext.getPackageManager();
            // These flags make the returned PackageInfo carry activities, services, meta-data,
            // receivers, providers and signatures.
            int multFlag = PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES
                    | PackageManager.GET_META_DATA | PackageManager.GET_RECEIVERS | PackageManager.GET_PROVIDERS
                    | PackageManager.GET_SIGNATURES;
            this.packageInfo = pm.getPackageArchiveInfo(this.patchPath,
                    multFlag);
            // getResourcesForApplication loads resources from the ApplicationInfo's source
            // directories, so both are pointed at the archive file before that call.
            this.packageInfo.applicationInfo.sourceDir = patchPath;
            this.packageInfo.applicationInfo.publicSourceDir = patchPath;
            this.patchVersion = this.packageInfo.versionCode;
            this.patchVersionName = this.packageInfo.versionName;
            patchResource = pm.getResourcesForApplication(packageInfo.applicationInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public Context getHostContext() {
        return mHostContext;
    }

    public PackageInfo getPackageInfo() {
        return packageInfo;
    }

    public String getPatchPath() {
        return patchPath;
    }

    public Resources getPatchResource() {
        return patchResource;
    }

    public int getPatchVersion() {
        return patchVersion;
    }

    public String getPatchVersionName() {
        return patchVersionName;
    }

    /**
     * Replacing the PackageInfo does not refresh patchVersion, patchVersionName or patchResource,
     * which still reflect the archive read in the constructor.
     */
    public void setPackageInfo(PackageInfo packageInfo) {
        this.packageInfo = packageInfo;
    }

    public void setPatchPath(String patchPath) {
        this.patchPath = patchPath;
    }

    public void setPatchResource(Resources patchResource) {
        this.patchResource = patchResource;
    }

    public void setPatchVersion(int patchVersion) {
        this.patchVersion = patchVersion;
    }

    public void setPatchVersionName(String patchVersionName) {
        this.patchVersionName = patchVersionName;
    }

    @Override
    public String toString() {
        // Leaves out the package info, resources and host context.
        return "LoadedPatchEntity{" +
                "patchPath='" + patchPath + '\'' +
                ", patchVersion=" + patchVersion +
                ", patchVersionName='" + patchVersionName + '\'' +
                '}';
    }
}
