package com.galdetix.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.galdetix.proverb.lib.AppInitializer;
import com.galdetix.proverb.lib.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IdentifierUtilsTest {

    @Test
    public void oaidIsEmptyUntilTheSdkGivesOne() {
        Application app = RuntimeEnvironment.getApplication();
        AppInitializer.application = app;
        assertEquals("", DeviceInfo.getOaid());

        // without InitEntry the SDK is not loaded: the fail path leaves it empty
        IdentifierUtils.initSdk(app, false);
        assertEquals("", DeviceInfo.getOaid());

        IdentifierUtils.initSdk(app);
        assertFalse(DeviceInfo.getOaid().isEmpty());
    }

    @Test
    public void nullContextFailsTheListener() {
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
        assertEquals("fail", result[0]);
        assertEquals("", IdentifierUtils.getOAID(null));
    }
}
