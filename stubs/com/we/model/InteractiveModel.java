// Stand-in for the ad SDK's interaction hub (com.we.model.InteractiveModel): keeps the listeners the
// app registers, which the plugin would call with the action it asks for.
package com.we.model;

import com.we.interfaces.OnMInteractiveListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class InteractiveModel {
    private static final List<OnMInteractiveListener> LISTENERS = new CopyOnWriteArrayList<>();

    private InteractiveModel() {
    }

    public static void registerInteractiveListener(OnMInteractiveListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterInteractiveListener(OnMInteractiveListener listener) {
        LISTENERS.remove(listener);
    }

    /** The listeners registered now, in order. */
    public static List<OnMInteractiveListener> getListeners() {
        return new ArrayList<>(LISTENERS);
    }
}
