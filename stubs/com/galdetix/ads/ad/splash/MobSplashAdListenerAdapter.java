/*
 * Stand-in for the ad SDK's splash listener (com.galdetix.ads.ad.splash.MobSplashAdListenerAdapter):
 * empty callbacks for a subclass to override. A load ends in exactly one of them.
 */
package com.galdetix.ads.ad.splash;

public class MobSplashAdListenerAdapter {

    /** The ad was shown and has gone (played out or skipped). */
    public void onAdDismissed() {
    }

    /** No ad was shown; message tells why. */
    public void onAdFail(String message) {
    }
}
