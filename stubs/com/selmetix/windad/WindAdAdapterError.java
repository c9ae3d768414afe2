// Stand-in for the Sigmob "WindAd" mediation layer (com.selmetix.windad) around the present
// WindRewardedVideoAd, WindFullScreenVideoAd and Sigmob adapters: an error an ad network adapter reports.
package com.selmetix.windad;

public class WindAdAdapterError {
    private final int errorCode;
    private final String message;

    public WindAdAdapterError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WindAdAdapterError{" + errorCode + ", " + message + "}";
    }
}
