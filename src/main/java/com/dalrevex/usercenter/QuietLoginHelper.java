/*
 * Manages the quiet-login file, a second JSON file in UnionAccountStore's shared directory, using
 * that store's read, put and remove helpers. It therefore keeps the same rules: one entry per
 * package, newest first, cookie encrypted. loginInBackground finds the entry for a given package
 * and hands its phone number, cookie and passId to UserCenterHelper.loginByVersion. It returns
 * true only when that entry exists.
 */
package com.dalrevex.usercenter;

import android.content.Context;
import android.os.Environment;

import com.dalrevex.callback.IUnionCallback;
import com.dalrevex.model.UnionAccountModel;
import com.zendevan.library1.UserCenterConfig;

import java.io.File;

/**
 * 静默登录：各应用把允许兄弟应用静默使用的账号放在共享目录的另一个文件里；静默登录时取出某个应用
 * 放的账号，向服务端换取本应用的登录态
 */
public class QuietLoginHelper {
    private static final String FILE_NAME = "quiet_accounts";

    public static void updateAccount(Context context, String phoneNum, String cookie, String packageName, String passId) {
        // The package name comes from the caller and mid is stored as empty. put replaces any
        // earlier entry for that package.
        UnionAccountStore.put(file(), new UnionAccountModel(packageName, "", phoneNum, passId, cookie, System.currentTimeMillis()));
    }

    /**
     * 撤下本应用放的账号
     */
    public static boolean clearAccount(Context context) {
        // Removes only this app's own entry, keyed by UserCenterConfig.PACKAGE_NAME.
        return UnionAccountStore.remove(file(), UserCenterConfig.PACKAGE_NAME);
    }

    /**
     * @return 该应用放有账号、已发起登录时为 true，结果由 callback 通知
     */
    public static boolean loginInBackground(Context context, String packageName, IUnionCallback callback) {
        // put keeps at most one entry per package, so at most one entry can match. A null package
        // name never matches.
        for (UnionAccountModel model : UnionAccountStore.read(file())) {
            if (packageName != null && packageName.equals(model.getPackageName())) {
                UserCenterHelper.loginByVersion(context, model.getPhoneNum(), model.getCookie(), model.getPassId(), callback, false);
                // true means only that a login was started; its outcome arrives later through the
                // callback.
                return true;
            }
        }
        return false;
    }

    private static File file() {
        // The file sits in the same directory as UnionAccountStore's file, under its own name.
        return new File(new File(Environment.getExternalStorageDirectory(), UnionAccountStore.DIR_NAME), FILE_NAME);
    }
}
