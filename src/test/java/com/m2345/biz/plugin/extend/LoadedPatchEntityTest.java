/*
 * Builds LoadedPatchEntity from an APK path. For a readable package it expects package info with
 * its version code and name. For a missing file it expects null package info, version 0 and a null
 * version name.
 */
package com.m2345.biz.plugin.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LoadedPatchEntityTest {

    @Test
    public void readsVersionsFromApk() {
        Context context = RuntimeEnvironment.getApplication();
        // The build's own resource package holds the app's manifest (versionCode 1, "1.0.0").
        LoadedPatchEntity entity = new LoadedPatchEntity(context, new File("target/resources.ap_").getAbsolutePath());
        assertNotNull(entity.getPackageInfo());
        assertEquals(1, entity.getPatchVersion());
        assertEquals("1.0.0", entity.getPatchVersionName());
    }

    @Test
    public void missingFileLeavesDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        // A path with no file behind it must not throw from the constructor.
        LoadedPatchEntity entity = new LoadedPatchEntity(context, "/no/such/patch.apk");
        assertNull(entity.getPackageInfo());
        assertEquals(0, entity.getPatchVersion());
        assertNull(entity.getPatchVersionName());
    }
}
