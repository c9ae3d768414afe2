/*
 * Shows a form for the old and new password and sends both, with the stored login cookie, to the
 * account server. After a local check for empty fields, the request builder may still refuse the
 * input. A built request runs with a LoginRequestCallback: success notifies the host's listener
 * and closes the page, while failure shows the server's message and keeps the page open.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zendevan.BaseActivity2;
import com.zendevan.LoginRequestCallback;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.UserCenterSDK;
import com.zendevan.UserInfoChangedCallback;
import com.zendevan.library1.UserCenter2345Manager;
import com.zendevan.library1.UserCenterConfig;
import com.zendevan.library1.model.Response2345;
import com.zendevan.library1.network.request.UserCenterRequest;
import com.zendevan.view.ToastUtils2;

/**
 * 修改密码：输入旧密码与新密码
 */
public class ModifyPasswordActivity extends BaseActivity2 {
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password_belongto_uc2345);
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar);
        titleBar.setTitle("修改密码");
        titleBar.setBtnRightVisibility(View.GONE);
        // The left title button closes the page without sending anything; the right one is hidden.
        titleBar.getBtnLeft().setOnClickListener(v -> finish());
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        Button nextButton = (Button) findViewById(R.id.btn_next);
        applyButtonTheme(nextButton);
        nextButton.setOnClickListener(v -> submit());
    }

    private void submit() {
        // Passwords are not trimmed, so spaces count as password characters.
        String oldPassword = oldPasswordEdit.getText().toString();
        String newPassword = newPasswordEdit.getText().toString();
        // If either field is empty, the method stops here with one shared message.
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)) {
            ToastUtils2.showError(getApplicationContext(), "请输入密码");
            return;
        }
        // The builder checks the lengths and that the new password differs, with its own toast.
        UserCenterRequest request = UserCenter2345Manager.getInstance().password(UserCenterConfig.cookie, oldPassword, newPassword);
        // A null request means the builder refused the input, so nothing is sent.
        if (request == null) {
            return;
        }
        request.execute(new LoginRequestCallback(this, "请求服务器中...") {
            @Override
            public void onResponse(Object o) {
                // The result is cast to Response2345 and passed to the inherited handler before
                // the success toast.
                onSuccess((Response2345) o);
                ToastUtils2.showSuccess(getApplicationContext(), "修改密码成功");
                // The host listener is optional; without one, the page still closes after a
                // successful change.
                UserInfoChangedCallback callback = UserCenterSDK.getInstance().getUserInfoChangedCallback();
                if (callback != null) {
                    callback.onPasswordChanged();
                }
                // The page closes only on success, so after a failure the form stays filled for
                // another try.
                finish();
            }

            @Override
            public void onResultFailed(Object o) {
                onFailure((Response2345) o);
                ToastUtils2.showError(getApplicationContext(), "修改密码失败:" + ((Response2345) o).msg);
            }
        });
    }
}
