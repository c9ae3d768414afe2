/*
 * Reuses the phone reset screen. It swaps the title, the masked account line and the help text,
 * and returns "email" from way.
 */
package com.zendevan.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.R;
import com.zendevan.TitleBarView;

/**
 * 通过邮箱方式验证（找回密码）：与手机验证同一流程，验证码发往绑定邮箱
 */
public class PwdGetByEmail extends PwdGetByPhone {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate has to run first, because this class sets no layout of its own and
        // the views below come from it.
        super.onCreate(savedInstanceState);
        ((TitleBarView) findViewById(R.id.title_bar)).setTitle("邮箱验证");
        ((TextView) findViewById(R.id.txt_get_pwd_tip)).setText("已绑定邮箱：" + AccountUtils.maskAccount(getIntent().getStringExtra("email")));
        ((TextView) findViewById(R.id.txt_tip)).setText(R.string.help_email_msg);
    }

    @Override
    protected String way() {
        return "email";
    }
}
