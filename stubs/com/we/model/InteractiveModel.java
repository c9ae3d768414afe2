// Stand-in for the ad SDK's (com.we) registry of interactive listeners; the plugin would call them.
package com.we.model;

import com.we.interfaces.OnMInteractiveListener;

import java.util.ArrayList;
import java.util.List;

public class InteractiveModel {
    private static final List<OnMInteractiveListener> LISTENERS = new ArrayList<>();

    public static void registerInteractiveListener(OnMInteractiveListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterInteractiveListener(OnMInteractiveListener listener) {
        LISTENERS.remove(listener);
    }
}
