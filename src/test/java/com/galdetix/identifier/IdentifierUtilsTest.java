package com.galdetix.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.bun.miitmdid.core.JLibrary;
import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
// The slice alone, in a plain Application: the app's own start would init it first.
@Config(application = Application.class)
public class IdentifierUtilsTest {

    @Test
    public void oaidIsEmptyUntilTheSdkGivesOne() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any DeviceInfo call in this test.
        AppInitializer.application = app;
        // a new process: the MSA SDK not loaded yet (the app's start in an earlier test loaded it)
        JLibrary.InitEntry(null);
        assertEquals("", DeviceInfo.getOaid());

        // without InitEntry the SDK is not loaded: the fail path leaves it empty
        IdentifierUtils.initSdk(app, false);
        assertEquals("", DeviceInfo.getOaid());

        // Unlike the call with false, this form loads the SDK first, so an OAID arrives.
        IdentifierUtils.initSdk(app);
        assertFalse(DeviceInfo.getOaid().isEmpty());
    }

    @Test
    public void nullContextFailsTheListener() {
        // A one-slot array, so the anonymous listener can write the result.
        final String[] result = {null};
        IdentifierUtils.getOAID(null, new OaidUpdateListener() {
            @Override
            public void onUpdate(String oaid) {
                result[0] = oaid;
            }

            @Override
            public void onFail() {
                result[0] = "fail";
            }
        });
        // onFail has already run by the time getOAID returns, so no wait is needed.
        assertEquals("fail", result[0]);
        // The synchronous form returns an empty string for a null context, not null.
        assertEquals("", IdentifierUtils.getOAID(null));
    }
}
