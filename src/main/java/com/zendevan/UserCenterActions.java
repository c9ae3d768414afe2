/*
 * Static entry points for account actions: routing to the bind or modify screens for email and
 * phone, clearing the stored cookie, opening the password screen and fetching the avatar URL. The
 * bind routing and the avatar fetch both read UserCenterConfig.cookie, build a request through
 * UserCenter2345Manager and run it asynchronously. Their anonymous callbacks forward the untyped
 * onResponse and onResultFailed hooks to typed Response2345 handlers. Every method returns void,
 * so results reach the caller only through started activities, toasts or the GetAvatorCallback.
 */
package com.zendevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zendevan.activity.BindEmailActivity;
import com.zendevan.activity.BindPhoneActivity;
import com.zendevan.activity.ModifyBindedEmailActivity;
import com.zendevan.activity.ModifyBindedPhoneActivity;
import com.zendevan.activity.ModifyPasswordActivity;
import com.zendevan.view.ToastUtils2;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.model.User;
import com.zendevan.library1.network.callback.Response2345Callback;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.library1.util.ContextUtils;
import com.zendevan.library1.util.DataUtil;

import org.json.JSONObject;

public class UserCenterActions {

    /**
     * 跳转绑定邮箱/手机号
     *
     * @param context
     * @param type    类型：1为邮箱，其他为手机号
     */
    public static void navigateToBind(Activity context, int type) {
        String cookie = UserCenterConfig.cookie;
        final int bind_type = type;
        final Activity activity = context;
        // A null request ends the method with no callback, toast or navigation.
        UserCenterRequest request = UserCenter2345Manager.getInstance().userInfo(cookie);
        if (request == null) {
            return;
        }
        // The loading text is handed to LoginRequestCallback, and the overridden onSuccess and
        // onFailure call the superclass versions before their own work.
        request.execute(new LoginRequestCallback(activity, activity.getResources().getString(R.string.loading_now)) {
            @Override
            public void onSuccess(Response2345 response2345) {
                super.onSuccess(response2345);
                // user stays null when the response or its data is empty or when parsing throws;
                // the code below still navigates in that case, to the plain bind screen for the
                // chosen type.
                User user = null;
                if (response2345 != null && !TextUtils.isEmpty(response2345.data)) {
                    try {
                        user = User.getUserInfo(response2345.data);
                        if (user == null) {
                            // A null parse result is replaced by an empty User so that the
                            // response code and message can still be attached.
                            user = new User();
                        }
                        user.code = response2345.code;
                        user.msg = response2345.msg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
                // Only 1 selects email; any other value, for example 0 or 2, takes the phone
                // branch. An already bound value opens the modify screen with the current value as
                // an extra, otherwise the bind screen opens.
                if (bind_type == 1) {
                    if (user != null && user.isBindEmail()) {
                        Intent intent = new Intent(activity, ModifyBindedEmailActivity.class);
                        intent.putExtra("extra_email", user.getEmail());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, BindEmailActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                } else {
                    if (user != null && user.isBindPhone()) {
                        Intent intent = new Intent(activity, ModifyBindedPhoneActivity.class);
                        intent.putExtra("phone", user.getPhone());
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, BindPhoneActivity.class);
                        intent.putExtra("bindType", 1);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Response2345 result) {
                super.onFailure(result);
                // An error toast appears only when the activity passes ContextUtils.checkContext
                // and a result object exists; an empty server message falls back to the
                // uc_user_info_invalid string.
                if (ContextUtils.checkContext(activity)) {
                    if (result != null) {
                        String msg;
                        if (TextUtils.isEmpty(result.msg)) {
                            msg = activity.getString(R.string.uc_user_info_invalid);
                        } else {
                            msg = result.msg;
                        }
                        ToastUtils2.showError(activity, msg);
                    }

                }
            }

            @Override
            public void onResponse(Object result) {
                // Cast the untyped results and forward them to the typed handlers above.
                onSuccess((Response2345) result);
            }

            @Override
            public void onResultFailed(Object result) {
                onFailure((Response2345) result);
            }
        });
    }

    /**
     * 注销
     */
    public static void clearCookie(Context activity) {
        // Overwrites the stored "Cookie" preference with an empty string; UserCenterConfig.cookie,
        // which the other methods read, is not changed here.
        DataUtil.setStringToSharedPre(activity, "Cookie", "");
    }

    /**
     * Performs the same preference write as clearCookie.
     */
    public static void logout(Context context) {
        DataUtil.setStringToSharedPre(context, "Cookie", "");
    }

    /**
     * 修改密码
     */
    public static void openModifyPassword(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets the screen start from a non-Activity Context such as the
        // application context, which Android otherwise rejects.
        context.startActivity(new Intent(context, ModifyPasswordActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * 请求头像地址
     */
    public static void fetchAvatar(final GetAvatorCallback avatarCallback) {
        // Each exit reports through avatarCallback, which may be null: an empty cookie, a null
        // request, a failed result, an empty or missing url or a thrown parse error all give
        // (false, ""), and only a non-empty url gives (true, url).
        String cookie = UserCenterConfig.cookie;
        if (TextUtils.isEmpty(cookie)) {
            if (avatarCallback != null) {
                avatarCallback.getAvatorResult(false, "");
            }
            return;
        }
        UserCenterRequest request = UserCenter2345Manager.getInstance().getAvatorUrl(cookie);
        if (request == null) {
            if (null != avatarCallback) {
                avatarCallback.getAvatorResult(false, "");
            }
            return;
        }
        request.execute(new Response2345Callback() {
            public void handleSuccess(Response2345 result) {
                super.onResponse(result);
                try {
                    // A null result or malformed data throws and is reported as failure with "".
                    JSONObject json = new JSONObject(result.data);
                    // optString returns "" when the key is absent, so a missing url falls into the
                    // empty check below.
                    String avatarUrl = json.optString("url");
                    if (TextUtils.isEmpty(avatarUrl) && null != avatarCallback) {
                        avatarCallback.getAvatorResult(false, "");
                    } else if (null != avatarCallback) {
                        avatarCallback.getAvatorResult(true, avatarUrl);
                    }
                } catch (Exception e) {
                    if (null != avatarCallback) {
                        avatarCallback.getAvatorResult(false, "");
                    }
                }
            }

            public void handleFailure(Response2345 result) {
                super.onResultFailed(result);
                if (null != avatarCallback) {
                    avatarCallback.getAvatorResult(false, "");
                }
            }

            @Override
            public void onResponse(Object result) {
                // Cast the untyped results and forward them to the typed handlers above.
                handleSuccess((Response2345) result);
            }

            @Override
            public void onResultFailed(Object result) {
                handleFailure((Response2345) result);
            }
        });
    }
}
