package com.lanvitra.idiom.activity;

/**
 * 带标题栏的 H5 页（页面要求显示标题栏时打开）
 */
public class ActionBarWebActivity extends ProverbWebActivity {
    @Override
    protected boolean useTitleBar() {
        return true;
    }

    @Override
    protected boolean isHome() {
        return false;
    }
}
