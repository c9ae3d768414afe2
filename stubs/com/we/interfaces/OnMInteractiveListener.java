// Stand-in for the ad SDK's interaction listener (com.we.interfaces.OnMInteractiveListener): an
// action the plugin asks the app to take, such as "action_login".
package com.we.interfaces;

public interface OnMInteractiveListener {
    void onInteractive(String notifyAction);
}
