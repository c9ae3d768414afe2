// Stand-in for the ad SDK's native express ad listener (com.we.interfaces.NativeExpressListener).
package com.we.interfaces;

import android.view.View;

public interface NativeExpressListener {
    void onAdShow(View view, boolean isCache);

    void onAdClose();

    void onAdClick(boolean isDownload);

    void onAdFailed(String message);
}
