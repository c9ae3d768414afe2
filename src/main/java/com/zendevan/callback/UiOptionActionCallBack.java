/*
 * Both methods take no arguments and return nothing; each page decides how to act.
 */
package com.zendevan.callback;

/**
 * 登录页面对 SDK 指令的响应：进入下一页、隐藏加载框
 */
public interface UiOptionActionCallBack {
    void enterNextPage();

    void hideLoadingDlg();
}
