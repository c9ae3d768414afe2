/*
 * A no-layout activity that takes the encrypted param extra, decrypts it into a UnionLoginModel
 * and starts a union login with it. Results go to the callback held by UserCenterSDK. The activity
 * finishes at once, whatever the outcome.
 */
package com.dalrevex.ui;

import android.app.Activity;
import android.os.Bundle;

import com.dalrevex.callback.IUnionCallback;
import com.dalrevex.model.UnionLoginModel;
import com.zendevan.UserCenterSDK;

/**
 * 接收兄弟应用交回的账号（加密的 deep link 参数），用它联合登录，结果交给 SDK 的联合登录回调
 */
public class UnionClientReciveActivity extends Activity {
    public static final String EXTRA_PARAM = "param";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IUnionCallback callback = UserCenterSDK.getInstance().getUnionCallback();
        // A missing extra or a failed decrypt is treated as a null model.
        UnionLoginModel model = UserCenterSDK.getInstance().deepLinkParamDecrypt(getIntent().getStringExtra(EXTRA_PARAM));
        if (model == null) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            // The callback is passed even when null, and only phone number, passId and cookie are
            // used.
            UserCenterSDK.getInstance().unionLogin(model.getPhoneNum(), model.getPassId(), model.getCookie(), callback);
        }
        // Runs on every path so the activity never stays in the foreground.
        finish();
    }
}
