// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the SDK entry. startWithOptions keeps the
// app's context and ids, starts the lifecycle manager and marks the SDK initialised; the user's
// GDPR consent starts UNKNOW.
package com.selmetix.windad;

import android.app.Application;
import android.content.Context;

public class WindAds {
    public static boolean isInited = false;
    private static WindAds sharedAds;

    private Context context;
    private WindAdOptions options;
    private WindConsentStatus consentStatus = WindConsentStatus.UNKNOW;

    public static synchronized WindAds sharedAds() {
        if (sharedAds == null) {
            sharedAds = new WindAds();
        }
        return sharedAds;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
        if (this.context instanceof Application) {
            WindAdLifecycleManager.initalize((Application) this.context);
        }
        isInited = true;
        return true;
    }

    public Context getContext() {
        return context;
    }

    public WindAdOptions getOptions() {
        return options;
    }

    public WindConsentStatus getUserGDPRConsentStatus() {
        return consentStatus;
    }

    public void setUserGDPRConsentStatus(WindConsentStatus status) {
        consentStatus = status;
    }
}
