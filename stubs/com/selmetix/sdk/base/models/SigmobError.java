// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: its errors; codes match WindAdError's of the same name.
package com.selmetix.sdk.base.models;

public enum SigmobError {
    ERROR_SIGMOB_REQUEST(600100, "ad request failed"),
    ERROR_SIGMOB_NOT_READY(600102, "ad is not ready");

    private final int errorCode;
    private final String message;

    SigmobError(int errorCode, String message) {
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
