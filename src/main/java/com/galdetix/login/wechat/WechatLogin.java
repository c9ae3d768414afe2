/*
 * Starts WeChat authorization. After checking the activity and that WeChat is installed, it
 * registers the app id, sends a SendAuth request and leaves the callback with
 * WechatLoginRespHandler, which reports the outcome when WeChat's response arrives.
 */
package com.galdetix.login.wechat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;
import com.zendevan.library1.util.ContextUtils;

/**
 * WeChat登录
 */
public class WechatLogin implements ThirdPartLoginInterface {
    private IWXAPI wxApi;
    private ThirdPartLoginCallback callback;

    public WechatLogin(Context context, ThirdPartLoginCallback callback) {
        if (context == null) {
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), UserCenterConfig.WECHAT_APP_ID, true);
        this.callback = callback;
    }

    /**
     * Left empty because WeChat's answer comes back through WechatLoginRespHandler, not through
     * activity results.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void login(Activity activity) {
        if (callback != null) {
            callback.onStart();
        }
        if (!ContextUtils.checkContext(activity) || wxApi == null) {
            if (callback != null) {
                callback.onFailed(-1, true);
            }
            return;
        }

        if (!wxApi.isWXAppInstalled()) {
            Toast.makeText(activity.getApplicationContext(), "请安装微信", Toast.LENGTH_SHORT).show();
            if (callback != null) {
                // The only failure in this class reported with false as the second argument, shown
                // after the install toast.
                callback.onFailed(-1, false);
            }
            return;
        }

        wxApi.registerApp(UserCenterConfig.WECHAT_APP_ID);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = WechatLoginRespHandler.LOGIN_STATE;
        wxApi.sendReq(req);
        // The handler holds the callback through a WeakReference, so the caller must keep its own
        // reference until the response arrives.
        WechatLoginRespHandler.setPendingCallback(callback);
    }

    /**
     * 退出登录
     */
    @Override
    public void logout(Context context) {
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }
}
