// Stand-in for the ad SDK's (com.we) native express ad: the plain form, every load reports no fill.
package com.we.protocal.express;

import com.we.interfaces.NativeExpressListener;

public class NativeExpressAd {
    public void loadNativeExpressAd(NativeExpressAdConfig config, NativeExpressListener listener) {
        if (listener != null) {
            listener.onAdFailed("no fill");
        }
    }
}
