/*
 * Starts a third-party login from an activity. It checks the activity, builds the login object
 * through the factory with the application context, and passes the activity itself to its login
 * call.
 */
package com.zendevan;

import android.app.Activity;

import com.zendevan.library1.thirdpart.ThirdPartLoginCallback;
import com.zendevan.library1.thirdpart.ThirdPartLoginInterface;
import com.zendevan.library1.util.ContextUtils;

/**
 * 第三方授权登录接口
 */

public class ThirdPartLoginHelper {
    /**
     * 以QQ模式调用第三方授权登录
     * @param activity Activity
     * @param callback ThirdPartLoginCallback 执行结果回调
     */
    public static ThirdPartLoginInterface loginWithQq(Activity activity, ThirdPartLoginCallback callback) {
        return startThirdPartLogin(activity,callback,1);
    }

    /**
     * 以微信模式调用第三方授权登录
     * @param activity Activity
     * @param callback ThirdPartLoginCallback 执行结果回调
     */
    public static ThirdPartLoginInterface loginWithWeChat(Activity activity, ThirdPartLoginCallback callback) {
        return startThirdPartLogin(activity,callback,2);
    }

    private static ThirdPartLoginInterface startThirdPartLogin(Activity activity, ThirdPartLoginCallback callback,
                                                               int loginType) {
        // When ContextUtils rejects the activity, no login object is built and null is returned.
        if (!ContextUtils.checkContext(activity)) {
            return null;
        }
        ThirdPartLoginInterface loginInterface =
                ThirdPartLoginFactory.createLoginInterface(activity.getApplicationContext(), callback,loginType);
        if (loginInterface != null) {
            loginInterface.login(activity);
        }
        // The object is returned after login has started so the caller can keep it; null means no
        // login ran.
        return loginInterface;
    }

}
