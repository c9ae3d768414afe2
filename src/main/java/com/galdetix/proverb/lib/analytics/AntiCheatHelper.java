/*
 * Starts the anti-cheat SDK client for the given application, and does nothing when the
 * application is null.
 */
package com.galdetix.proverb.lib.analytics;

import android.app.Application;

import com.galdetix.anticheatsdk.AntiCheatClient;
import com.galdetix.anticheatsdk.EventReporter;

import org.json.JSONObject;

public class AntiCheatHelper {

    public static void initAntiCheat(Application application) {
        if (application == null) {
            return;
        }
        // A new reporter instance is created on each call and passed along with the flag false.
        AntiCheatClient.init(false, application, new EventReporter() {
            @Override
            public void onReport(JSONObject jsonObject) {
            }
        });
    }
}
