/*
 * Sends the two auto-login requests built by UserCenter2345Manager and turns each outcome into one
 * result code for the SDK's auto-login callback. Both methods use the same callback shape: the
 * untyped onResponse and onResultFailed forward to typed onSuccess and onFailure, which first call
 * the parent's untyped handlers. On success the cookie is saved in shared preferences under
 * "Cookie" before the callback receives it. Nothing is sent when the manager returns no request.
 */
package com.zendevan;

import android.content.Context;

import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.DataUtil;

/**
 * 自动登录接口，调用成功后，可接收到自动登录到服务器的Cookie
 */

public class AutoLoginHelper {
    /**
     * 获取自动登录信息
     */
    public static void authorize(final Context context, final String productNo) {
        // A null request means nothing runs and the auto-login callback is not called for this
        // attempt.
        final UserCenterRequest request = UserCenter2345Manager.getInstance().authorize(productNo);
        if (request == null) {
            return;
        }

        request.execute(new Response2345Callback() {
            // Reached through onResponse; it calls super.onResponse directly, because
            // this.onResponse would forward back here and recurse.
            public void onSuccess(Response2345 response) {
                super.onResponse(response);
                // The cookie is stored before the callback is given result 0 with the same cookie.
                DataUtil.setStringToSharedPre(context, "Cookie", response.cookie);
                // The callback is looked up on every use, so a missing listener simply drops the
                // result.
                if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                    UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(0, response.cookie);
                }
            }

            public void onFailure(Response2345 response) {
                super.onResultFailed(response);
                // A response code of 401 gives result 3; any other failure, or a null response,
                // gives result 1.
                if (response != null) {
                    if (response.code == 401) {
                        if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                            UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(3, null);
                        }
                    } else {
                        if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                            UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(1, null);
                        }
                    }
                } else {
                    if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                        UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(1, null);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                    UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(2, null);
                }
            }

            // 转交给带类型的回调处理
            @Override
            public void onResponse(Object o) {
                // Both untyped hooks cast to Response2345, so a response of another type throws
                // ClassCastException here.
                onSuccess((Response2345) o);
            }

            @Override
            public void onResultFailed(Object o) {
                onFailure((Response2345) o);
            }
        });
    }

    /**
     * 获取自动登录信息
     */
    public static void autoAuthorize(final Context context, final String productNo, final String value, final String noticeKey) {
        // Same flow as authorize, except the request also carries value and noticeKey; outcomes
        // map to the same result codes.
        final UserCenterRequest request = UserCenter2345Manager.getInstance().autoAuthorize(productNo, value, noticeKey);
        if (request == null) {
            return;
        }

        request.execute(new Response2345Callback() {
            public void onSuccess(Response2345 response) {
                super.onResponse(response);
                DataUtil.setStringToSharedPre(context, "Cookie", response.cookie);
                if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                    UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(0, response.cookie);
                }
            }

            public void onFailure(Response2345 response) {
                super.onResultFailed(response);
                if (response != null) {
                    if (response.code == 401) {
                        if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                            UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(3, null);
                        }
                    } else {
                        if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                            UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(1, null);
                        }
                    }
                } else {
                    if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                        UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(1, null);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                if (UserCenterSDK.getInstance().getAutoLoginCallback() != null) {
                    UserCenterSDK.getInstance().getAutoLoginCallback().autoLoginResult(2, null);
                }
            }

            // 转交给带类型的回调处理
            @Override
            public void onResponse(Object o) {
                onSuccess((Response2345) o);
            }

            @Override
            public void onResultFailed(Object o) {
                onFailure((Response2345) o);
            }
        });
    }
}
