package com.galdetix.proverb.lib.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galdetix.proverb.lib.user.UserManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetworkApiTest {

    @Test
    public void commonInfoAndCheatDataCarryTheAppDeviceAndTask() throws Exception {
        UserManager.logout();
        JSONObject common = NetworkApi.getCommonInfo();
        assertEquals("com.lanvitra.idiom", common.getJSONObject("app").getString("packageName"));
        assertEquals("成语闯关", common.getJSONObject("app").getString("appName"));
        assertEquals("", common.getJSONObject("user").getString("passid"));
        assertTrue(common.getJSONObject("device").has("romName"));

        JSONObject cheat = NetworkApi.getCheatData("task7");
        assertEquals("task7", cheat.getString("taskid"));
        assertEquals("", cheat.getString("passid"));
        assertTrue(cheat.getJSONObject("client").has("apps"));
        assertTrue(cheat.getJSONObject("client").has("model"));
    }
}
