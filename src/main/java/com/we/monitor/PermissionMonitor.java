/*
 * Fans out Android activity lifecycle callbacks to registered listeners and derives app foreground
 * and background transitions from them. init registers the single shared instance on the
 * Application; a context that is not an Application is ignored, and then no callbacks arrive. A
 * counter goes up on each activity start and down on each stop. The step from 0 to 1 sends
 * onAppToForeground and the step back to 0 sends onAppToBackground, each before the per-activity
 * event. The listener interface is private, so outside code subclasses MobActLifeListenerAdapter
 * and overrides only the events it needs.
 */
package com.we.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class PermissionMonitor implements Application.ActivityLifecycleCallbacks {

    private Set<IMobActLifeListener> mActLifeListenerSet;
    // Activity 前后台切换计数
    private static int mActStartCount = 0;
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static PermissionMonitor sInstance;

    private interface IMobActLifeListener {
        void onActivityCreated(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivitySaveInstanceState(Activity activity);

        void onActivityDestroyed(Activity activity);

        void onAppToForeground();

        void onAppToBackground();
    }


    private PermissionMonitor() {
        // Listeners are held in a set, so each one is registered only once; it is copied on write,
        // so a listener may unregister itself (or register another) from a callback.
        mActLifeListenerSet = new CopyOnWriteArraySet<IMobActLifeListener>();
    }

    public static PermissionMonitor getInstance() {
        if (null == sInstance) {
            sInstance = new PermissionMonitor();
        }
        return sInstance;
    }

    /**
     * Call this once: each call registers the instance again, and the Application delivers
     * callbacks to every registration.
     */
    public static void init(Context context) {
        if (!(context instanceof Application)) {
            return;
        }
        Application app = (Application) context;
        app.registerActivityLifecycleCallbacks(PermissionMonitor.getInstance());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Iterating a CopyOnWriteArraySet walks a snapshot, so a listener added during dispatch
        // first hears the next event, not this one.
        for (IMobActLifeListener listener : mActLifeListenerSet) {
            listener.onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (IMobActLifeListener listener : mActLifeListenerSet) {
            listener.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (IMobActLifeListener listener : mActLifeListenerSet) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        for (IMobActLifeListener listener : mActLifeListenerSet) {
            listener.onActivityResumed(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        // The Bundle is not passed on; listeners receive only the activity.
        for (IMobActLifeListener listener : mActLifeListenerSet) {
            listener.onActivitySaveInstanceState(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Example: the first activity starts, the count goes from 0 to 1, and listeners get
        // onAppToForeground and then onActivityStarted. When moving from activity A to activity B,
        // Android starts B (count 2) before stopping A (count 1), so no transition fires.
        if (++mActStartCount == 1) {
            for (IMobActLifeListener listener : mActLifeListenerSet) {
                listener.onAppToForeground();
            }
        }
        for (IMobActLifeListener listener : mActLifeListenerSet) {
            listener.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // When the last started activity stops, the count goes from 1 to 0 and onAppToBackground
        // fires before that activity's onActivityStopped.
        if (--mActStartCount == 0) {
            for (IMobActLifeListener listener : mActLifeListenerSet) {
                listener.onAppToBackground();
            }
        }
        for (IMobActLifeListener listener : mActLifeListenerSet) {
            listener.onActivityStopped(activity);
        }
    }

    /**
     * 提供给外部调用的注册 Activity 监听事件
     *
     * @param listener
     */
    public void register(IMobActLifeListener listener) {
        if (null == listener) {
            return;
        }
        // Adding a listener that is already present leaves the set unchanged.
        mActLifeListenerSet.add(listener);
    }

    /**
     * 提供给外部调用的反注册 Activity 监听事件
     *
     * @param listener
     */
    public void unregister(IMobActLifeListener listener) {
        if (null == listener) {
            return;
        }
        // A listener that is not registered is ignored.
        if (mActLifeListenerSet.contains(listener)) {
            mActLifeListenerSet.remove(listener);
        }
    }

    /**
     * Every method is empty, so a subclass overrides only the events it cares about.
     */
    public static class MobActLifeListenerAdapter implements IMobActLifeListener {

        @Override
        public void onActivityCreated(Activity activity) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }

        @Override
        public void onAppToForeground() {

        }

        @Override
        public void onAppToBackground() {

        }
    }

}
