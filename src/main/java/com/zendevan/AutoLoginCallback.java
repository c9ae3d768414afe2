package com.zendevan;

/**
 * 自动登录结果：0 成功（附 cookie），1 失败，2 请求异常，3 登录已失效(401)
 */
public interface AutoLoginCallback {
    /**
     * The cookie goes with result 0.
     */
    void autoLoginResult(int result, String cookie);
}
