/*
 * Checks that PermissionMonitor, once init has the application, turns activity lifecycles into
 * app-level foreground and background events for its registered listeners. The first test overlaps
 * two activities to show that switching between them raises nothing, and that an unregistered
 * listener hears no later change. The second test shows that a listener may unregister itself
 * inside its own callback without stopping the other listener from being told in the same pass.
 */
package com.we.monitor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionMonitorTest {

    @Test
    public void reportsBackgroundAndForegroundAcrossActivities() {
        PermissionMonitor.init(RuntimeEnvironment.getApplication());
        List<String> events = new ArrayList<>();
        PermissionMonitor.MobActLifeListenerAdapter listener = new PermissionMonitor.MobActLifeListenerAdapter() {
            @Override
            public void onAppToForeground() {
                events.add("foreground");
            }

            @Override
            public void onAppToBackground() {
                events.add("background");
            }
        };
        PermissionMonitor.getInstance().register(listener);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // A second activity starting before the first stops keeps the app in the foreground.
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).create().start();
        // The first activity stops while the second is already started, so nothing is reported
        // here; the first background comes when the second stops.
        first.pause().stop();
        second.resume().pause().stop();
        // A fresh activity after all others have stopped yields the second foreground and
        // background pair.
        ActivityController<Activity> third = Robolectric.buildActivity(Activity.class).setup();
        third.pause().stop();
        PermissionMonitor.getInstance().unregister(listener);
        // This cycle adds nothing, because the listener was removed just before it.
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        assertEquals("[foreground, background, foreground, background]", events.toString());
    }

    @Test
    public void oneShotListenersMayUnregisterThemselves() {
        PermissionMonitor.init(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            PermissionMonitor.getInstance().register(new PermissionMonitor.MobActLifeListenerAdapter() {
                @Override
                public void onAppToForeground() {
                    events.add("foreground");
                    // Both listeners still get the first foreground even though each removes
                    // itself during it, and neither hears the second activity's foreground.
                    PermissionMonitor.getInstance().unregister(this);
                }
            });
        }
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        Robolectric.buildActivity(Activity.class).setup().pause().stop();
        // Two entries means one per listener from the first activity and none from the second.
        assertEquals("[foreground, foreground]", events.toString());
    }
}
