/*
 * Registers a PermissionMonitor listener that prints activity start and stop events and the app's
 * foreground and background changes. It then drives one activity through a press of the Home key
 * and a return to the app, so those callbacks fire. Last, it registers a reward-video listener
 * with RewardVideoModel and removes it again right away.
 */
package examples;

import android.app.Activity;

import com.we.model.rewardvideo.IRewardVideoListener;
import com.we.model.rewardvideo.RewardVideoModel;
import com.we.monitor.PermissionMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The com.we ad SDK pieces used as a host app would: the foreground monitor and the reward video model. */
@RunWith(RobolectricTestRunner.class)
public class WeExample {

    @Test
    public void monitorAndRewardVideo() {
        // init must come before getInstance, and the listener must be registered before any
        // activity starts so the first start is seen.
        PermissionMonitor.init(RuntimeEnvironment.getApplication());
        // Subclasses the adapter and overrides only the four callbacks this example prints.
        PermissionMonitor.getInstance().register(new PermissionMonitor.MobActLifeListenerAdapter() {
            @Override
            public void onActivityStarted(Activity activity) {
                System.out.println("started " + activity.getClass().getSimpleName());
            }

            @Override
            public void onActivityStopped(Activity activity) {
                System.out.println("stopped " + activity.getClass().getSimpleName());
            }

            @Override
            public void onAppToForeground() {
                System.out.println("app to foreground");
            }

            @Override
            public void onAppToBackground() {
                System.out.println("app to background");
            }
        });
        // setup runs create, start and resume, which triggers the first "started" callback.
        ActivityController<Activity> home = Robolectric.buildActivity(Activity.class).setup();
        System.out.println("-- user presses Home");
        // Pausing and stopping the only activity is what pressing Home does, so "stopped" and any
        // background callback print here.
        home.pause().stop();
        System.out.println("-- user comes back");
        // restart and resume bring the same activity back, as a return to the app would.
        home.restart().resume();

        IRewardVideoListener listener = new IRewardVideoListener() {
            public void onAdSuccess() { System.out.println("reward ad success"); }
            public void onAdFail() { System.out.println("reward ad fail"); }
            public void onAdClick() { System.out.println("reward ad click"); }
            public void onAdClose() { System.out.println("reward ad close"); }
            public void onVideoAdFinish() { System.out.println("reward video finish"); }
            public void onVideoAdStartPlay() { System.out.println("reward video start"); }
            public void onSkipVideo() { System.out.println("reward video skipped"); }
        };
        // Nothing triggers an ad between register and unregister, so none of this listener's
        // methods runs here.
        RewardVideoModel.registerRewardVideoListener(listener);
        System.out.println("reward listener registered (the ad plugin is not here, so no callbacks come)");
        RewardVideoModel.unregisterRewardVideoListener(listener);
        System.out.println("reward listener unregistered");
    }
}
