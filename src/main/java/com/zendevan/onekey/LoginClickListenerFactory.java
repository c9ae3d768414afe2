/*
 * Builds one click listener for the alternative login buttons. The listener reads the String tag
 * of the clicked view and matches it against UcLoginType type names. WeChat and QQ need a network
 * connection and call the LoginListener, while password and phone open the SDK's other login page.
 * A lazily created singleton hands out the factory.
 */
package com.zendevan.onekey;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zendevan.UserCenterSDK;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.model.UcLoginType;
import com.zendevan.library1.util.NetworkUtils;
import com.zendevan.listener.UcClickFastListener;
import com.zendevan.login.LoginListener;
import com.zendevan.view.callback.ViewCallback;

public class LoginClickListenerFactory {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private volatile static LoginClickListenerFactory instance;

    public UcClickFastListener createClickListener(final ViewCallback viewCallback, final LoginListener loginListener) {
        return new UcClickFastListener() {
            @Override
            public void onFastClick(View v) {
                // A null view, listener or callback makes the click do nothing.
                if (v == null || loginListener == null || viewCallback == null) {
                    return;
                }
                // Views without a String tag, or with a tag that matches no type below, are
                // ignored.
                Object object = v.getTag();
                if (!(object instanceof String)) {
                    return;
                }
                Activity activity = viewCallback.getActivity();
                String loginTag = (String) object;
                if (TextUtils.equals(loginTag, UcLoginType.WX.getTypeName())) {
                    // Connectivity is checked against the SDK context before the click event is
                    // logged, so an offline tap shows the network error and records no event.
                    if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
                        ToastUtils2.showNetworkError(activity);
                        return;
                    }
                    viewCallback.sendPageEvent("wx", "click");
                    loginListener.loginByWeChat(activity);
                } else if (TextUtils.equals(loginTag, UcLoginType.QQ.getTypeName())) {
                    if (!NetworkUtils.isNetworkConnected(UserCenterSDK.getInstance().getContext())) {
                        ToastUtils2.showNetworkError(activity);
                        return;
                    }
                    viewCallback.sendPageEvent("qq", "click");
                    loginListener.loginByQq(activity);
                } else if (TextUtils.equals(loginTag, UcLoginType.PASSWORD.getTypeName())) {
                    viewCallback.sendPageEvent("mm", "click");
                    // Password login closes the current page after opening the password page; the
                    // phone branch opens its page but leaves the current one open.
                    UserCenterSDK.getInstance().enterOtherLoginPage(UserCenterSDK.getInstance().getContext(), UcLoginType.PASSWORD.getTypeName());
                    viewCallback.closePage();
                } else if (TextUtils.equals(loginTag, UcLoginType.PHONE.getTypeName())) {
                    viewCallback.sendPageEvent("sjh", "click");
                    UserCenterSDK.getInstance().enterOtherLoginPage(UserCenterSDK.getInstance().getContext(), UcLoginType.PHONE.getTypeName());
                }
            }
        };
    }


    public static LoginClickListenerFactory getInstance() {
        if (instance == null) {
            synchronized (LoginClickListenerFactory.class) {
                if (instance == null) {
                    instance = new LoginClickListenerFactory();
                }
            }
        }
        return instance;
    }
}
