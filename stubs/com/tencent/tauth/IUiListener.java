// Stand-in for the QQ Connect SDK's result listener (com.tencent.tauth.IUiListener); the SDK is
// not on Maven Central.
package com.tencent.tauth;

public interface IUiListener {

    /** The authorisation went through; the result is a JSONObject with "access_token". */
    void onComplete(Object result);

    void onError(UiError error);

    void onCancel();
}
