// Stand-in for the ad SDK's (com.we) native express ad listener.
package com.we.interfaces;

import android.view.View;

public interface NativeExpressListener {
    void onAdShow(View view, boolean b);

    void onAdClose();

    void onAdClick(boolean b);

    void onAdFailed(String message);
}
