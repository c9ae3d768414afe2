// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: the errors reported to the app.
// A name shared with com.selmetix.sdk.base.models.SigmobError has the same code there.
package com.selmetix.windad;

public enum WindAdError {
    ERROR_SIGMOB_REQUEST(600100, "ad request failed"),
    ERROR_SIGMOB_NOT_INIT(600101, "WindAds is not initialized"),
    ERROR_SIGMOB_NOT_READY(600102, "ad is not ready"),
    ERROR_SIGMOB_PLACEMNT_ID_IS_EMPTY(600103, "placement id is empty"),
    ERROR_INVALID_ADSLOT_ID(600104, "invalid ad slot id"),
    ERROR_SIGMOB_AD_PLAY_CHECK_FAIL(600105, "ad play check failed"),
    ERROR_SIGMOB_GDPR_DENIED(600106, "GDPR consent denied");

    private final int errorCode;
    private final String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
