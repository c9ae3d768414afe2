package com.zendevan;

/**
 * 初始化结果回调：200 成功，401 配置缺失，402 一键登录初始化失败
 */
public interface UcInitCallBack {
    /**
     * failMessage explains a state other than 200.
     */
    void initResult(int initState, String failMessage);

    /**
     * Reported separately from the initState codes.
     */
    void permissionRefused();
}
