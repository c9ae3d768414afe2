/*
 * Opens the union login pages. startSelectAccount shows the account picker. startAuthorization
 * looks up the chosen package's account in UnionAccountStore, encrypts its package, passId, cookie
 * and phone number with deepLinkParamEncrypt, and passes the result as UnionClientReciveActivity's
 * param extra. If no stored account exists, the SDK's union callback gets onError and nothing
 * opens.
 */
package com.dalrevex.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalrevex.model.UnionAccountModel;
import com.dalrevex.ui.UnionClientReciveActivity;
import com.zendevan.UserCenterSDK;
import com.zendevan.activity.UnionAccountActivity;

/**
 * 联合登录的页面跳转：打开选择账号页；选定兄弟应用后，取它在共享目录里的账号，按 deep link 参数的格式
 * 加密交给 UnionClientReciveActivity，由它向服务端换取本应用的登录态
 */
public class AuthorizationLauncher {

    public static void startSelectAccount(Context context) {
        start(context, new Intent(context, UnionAccountActivity.class));
    }

    public static void startAuthorization(Context context, String packageName) {
        // Returns null both when no entry matches and when the store file is missing or
        // unreadable.
        UnionAccountModel account = UnionAccountStore.getAccount(packageName);
        if (account == null) {
            if (UserCenterSDK.getInstance().getUnionCallback() != null) {
                UserCenterSDK.getInstance().getUnionCallback().onError();
            }
            return;
        }
        // mid is not part of the encrypted param, so the receiving side never sees it.
        String param = UserCenterSDK.getInstance().deepLinkParamEncrypt(account.getPackageName(),
                account.getPassId(), account.getCookie(), account.getPhoneNum());
        Intent intent = new Intent(context, UnionClientReciveActivity.class);
        intent.putExtra(UnionClientReciveActivity.EXTRA_PARAM, param);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // Android requires FLAG_ACTIVITY_NEW_TASK when starting an activity from a non-Activity
        // context; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
