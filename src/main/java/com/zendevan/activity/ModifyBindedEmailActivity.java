/*
 * Shows the account's bound email, masked by AccountUtils.maskAccount, and offers one action to
 * change it. The email arrives in the "extra_email" extra. The modify button passes the email
 * unchanged to ModifyBindedEmailByEmailActivity and closes this page, so going back does not
 * return here. The page view and each button click are logged under page "jbyx".
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity2;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.library1.statistics.EventTracker;

public class ModifyBindedEmailActivity extends BaseActivity2 {
    private TitleBarView titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_binded_email_belongto_uc2345);
        // Used both for the masked display and for the extra that modify forwards.
        final String email = getIntent().getStringExtra("extra_email");

        LinearLayout mLlSingleEmail = (LinearLayout) findViewById(R.id.llSingleEmail);
        titleBar = (TitleBarView) findViewById(R.id.title_bar);
        // The right title-bar button is hidden, which leaves back as the only title action.
        titleBar.setBtnRightVisibility(View.GONE);
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendStatistics("return", "click");
                finish();
            }
        });
        titleBar.setTitle("\u90ae\u7bb1");
        mLlSingleEmail.setVisibility(View.VISIBLE);

        TextView tvShowBindedEmail = (TextView) findViewById(R.id.tvShowBindedEmail);
        tvShowBindedEmail.setText("\u5df2\u7ed1\u5b9a\u90ae\u7bb1\uff1a" + AccountUtils.maskAccount(email));

        Button btnModifyEmail = (Button) findViewById(R.id.btnModifyEmail);
        applyButtonTheme(btnModifyEmail);
        btnModifyEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendStatistics("modify", "click");
                Intent intent = new Intent(ModifyBindedEmailActivity.this, ModifyBindedEmailByEmailActivity.class);
                intent.putExtra("extra_email", email);
                startActivity(intent);
                finish();
            }
        });

        // An empty label marks the page-view event; click events carry the button's name.
        sendStatistics("", "show");
    }

    /**
     * Sends one tracking event per call: the label names the button and the action names the kind
     * of event.
     */
    private void sendStatistics(String buttonName, String extra) {
        EventTracker.newEvent()
                .setPage("jbyx")
                .setLabel(buttonName)
                .setAction(extra)
                .send();
    }
}
