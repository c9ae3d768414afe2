/*
 * Shows the user's currently bound phone number in masked form, with a button to change it. The
 * number arrives as the phone intent extra and is passed on unchanged to
 * ModifyBindedPhoneStep2Activity. The page display and each click are logged through trackEvent.
 */
package com.zendevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zendevan.AccountUtils;
import com.zendevan.BaseActivity2;
import com.zendevan.R;
import com.zendevan.TitleBarView;
import com.zendevan.library1.statistics.EventTracker;

public class ModifyBindedPhoneActivity extends BaseActivity2 {

    private TextView phoneText;

    private Button changeButton;

    private TitleBarView titleBar;
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_modify_binded_phone_step1_belongto_uc2345);


        // May be null when the extra is absent. It is masked for display and forwarded as
        // received.
        phone = getIntent().getStringExtra("phone");

        initViews();
        titleBar.getBtnLeft().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("return", "click");
                finish();
            }
        });

        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                trackEvent("modify","click");
                Intent intent = new Intent(ModifyBindedPhoneActivity.this,ModifyBindedPhoneStep2Activity.class);
                intent.putExtra("phone",phone);
                startActivity(intent);
                // Because this screen finishes itself here, going back from the next step skips
                // it.
                finish();
            }
        });
        trackEvent("", "show");

    }


    private void initViews() {
        phoneText = findViewById(R.id.tvPhone);
        phoneText.setText("已绑定手机号："+AccountUtils.maskAccount(phone));
        changeButton = findViewById(R.id.btnChange);
        changeButton.setText("更改手机号");
        titleBar = findViewById(R.id.title_bar);
        titleBar.setTitle("手机号");
        titleBar.setBtnRightVisibility(View.GONE);
        applyButtonTheme(changeButton);

    }
    /**
     * Events go to page jbsj, with an empty element for the show event.
     */
    private void trackEvent(String ev, String action) {
        EventTracker.getInstance().page("jbsj").element(ev).action(action).send();
    }

}
