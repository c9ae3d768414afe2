// Stand-in for the ad SDK's (com.we) listener of actions the ad plugin asks the app for.
package com.we.interfaces;

public interface OnMInteractiveListener {
    void onInteractive(String notifyAction);
}
