// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the user's GDPR consent.
package com.selmetix.windad;

public enum WindConsentStatus {
    UNKNOW,
    ACCEPT,
    DENIED
}
