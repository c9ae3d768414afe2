// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: passes the application's activity lifecycle
// to the registered LifecycleListeners.
package com.selmetix.windad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WindAdLifecycleManager implements Application.ActivityLifecycleCallbacks {
    private static WindAdLifecycleManager instance;

    private final Set<LifecycleListener> listeners = new CopyOnWriteArraySet<>();

    public static WindAdLifecycleManager getInstance() {
        return instance;
    }

    public static synchronized void initalize(Application application) {
        if (instance == null) {
            instance = new WindAdLifecycleManager();
            application.registerActivityLifecycleCallbacks(instance);
        }
    }

    public void addLifecycleListener(LifecycleListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (LifecycleListener listener : listeners) {
            listener.onCreate(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onStart(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onResume(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onPause(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onStop(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (LifecycleListener listener : listeners) {
            listener.onDestroy(activity);
        }
    }
}
