// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: activity lifecycle events passed on by
// WindAdLifecycleManager.
package com.selmetix.windad;

import android.app.Activity;

public interface LifecycleListener {
    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onResume(Activity activity);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);
}
