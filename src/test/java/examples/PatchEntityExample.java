/*
 * Builds a LoadedPatchEntity from the app and a package file on disk, then prints the entity, its
 * package name and whether a patch resource was loaded.
 */
package examples;

import com.m2345.biz.plugin.extend.LoadedPatchEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The m2345 plugin loader's patch entity, read from the app's own built package. */
@RunWith(RobolectricTestRunner.class)
public class PatchEntityExample {

    @Test
    public void readPatch() {
        // The relative path is resolved against the working directory the tests run in.
        String path = new File("target/resources.ap_").getAbsolutePath();
        LoadedPatchEntity patch = new LoadedPatchEntity(RuntimeEnvironment.getApplication(), path);
        System.out.println(patch);
        System.out.println("package " + patch.getPackageInfo().packageName
                + ", resources " + (patch.getPatchResource() != null ? "loaded" : "none"));
    }
}
