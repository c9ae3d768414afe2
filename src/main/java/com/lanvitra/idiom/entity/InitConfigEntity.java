package com.lanvitra.idiom.entity;

/**
 * 初始化配置：是否需要登录、兑换应用的下载地址与 deeplink
 */
public class InitConfigEntity {
    public boolean needLogin;
    public String xqDownloadUrl;
    public String exchangeDeeplink;
}
