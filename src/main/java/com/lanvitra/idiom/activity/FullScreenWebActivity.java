package com.lanvitra.idiom.activity;

import android.os.Bundle;

import com.galdetix.proverb.lib.statusbar.StatusBarUtils;

/**
 * 全屏 H5 页，无标题栏
 */
public class FullScreenWebActivity extends ProverbWebActivity {
    @Override
    protected boolean isHome() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this, true);
    }
}
