// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the splash ad's side of its adapter, which
// hears the adapter's reports (a WindSplashAdConnector).
package com.selmetix.windad.Splash;

public interface WindSplashAdBridge extends WindSplashAdConnector {
}
