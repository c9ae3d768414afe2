/*
 * Maps a numeric login type to a third-party login object built with the given context and
 * callback.
 */
package com.zendevan;

import android.content.Context;

import com.galdetix.login.qq.QqLogin;
import com.galdetix.login.wechat.WechatLogin;
import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;

/**
 * 第三方登录工厂，使用工厂模式创建第三方登录过程
 */

public class ThirdPartLoginFactory {


    // loginType：1 为 QQ，2 为微信
    public static ThirdPartLoginInterface createLoginInterface(Context context, ThirdPartLoginCallback callback,
                                                               int loginType) {
        // Any type other than 1 (QqLogin) or 2 (WechatLogin) returns null, so callers must check
        // the result.
        switch (loginType) {
            case 1:
                return new QqLogin(context, callback);
            case 2:
                return new WechatLogin(context, callback);
            default:
                break;
        }
        return null;
    }

}
