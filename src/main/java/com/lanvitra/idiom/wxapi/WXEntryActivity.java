package com.lanvitra.idiom.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.galdetix.login.wechat.WechatLoginRespHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zendevan.library1.UserCenterConfig;

/**
 * WeChat's replies come to this activity; it hands them to WechatLoginRespHandler.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The API object must exist before handleIntent, so the reply carried by the launching
        // intent can be dispatched.
        wxApi = WXAPIFactory.createWXAPI(this, UserCenterConfig.WECHAT_APP_ID, false);
        WechatLoginRespHandler.handleIntent(getIntent(), this, wxApi);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() returning the latest reply when this activity is reused.
        setIntent(intent);
        WechatLoginRespHandler.handleIntent(intent, this, wxApi);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the activity just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WechatLoginRespHandler.handleLoginResp(resp);
        // The activity only relays, so it closes after each reply.
        finish();
    }
}
