/*
 * The config, index, privacy and agreement URLs all append paths to H5_HOST, so changing the host
 * moves those four pages together; the API base is set on its own.
 */
package com.galdetix.proverb.lib;

/**
 * 应用用到的地址：H5 首页、隐私政策、用户协议与接口
 */
public class UrlConstants {
    /**
     * H5 站点，fasth5 从这里取离线包配置
     */
    public static final String H5_HOST = "https://h5.example";
    public static final String H5_CONFIG_URL = H5_HOST + "/idiom/config.json";
    /**
     * 首页，不带查询参数（启动页会拼上 ?refLabel=）
     */
    public static final String INDEX_URL = H5_HOST + "/idiom/index.html";
    public static final String PRIVACY_URL = H5_HOST + "/proverb/privacy.html";
    public static final String AGREEMENT_URL = H5_HOST + "/proverb/agreement.html";
    /**
     * 业务接口（初始化配置等）
     */
    public static final String API_BASE_URL = "https://api.proverb.example";
}
