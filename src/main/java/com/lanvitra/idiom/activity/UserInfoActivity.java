/*
 * Activity that only forwards onCreate to BaseActivity and reports a layout id of 0.
 */
package com.lanvitra.idiom.activity;

import android.os.Bundle;

import com.galdetix.proverb.lib.base.BaseActivity;

public class UserInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
