// Stand-in for the maker's ad SDK entry com.galdetix.ads.MobileAds, with only what com/we calls:
// the SDK's context (none until the SDK is set up).
package com.galdetix.ads;

import android.content.Context;

public class MobileAds {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }
}
