package com.galdetix.anticheatsdk.network;

/**
 * 反作弊服务端地址
 */
public class NetworkConstants {
    /**
     * Both PATH values are built from HOST.
     */
    public static final String HOST = "https://anticheat.example";

    /**
     * Constants in an interface are implicitly static and final, so both full URLs are fixed at
     * compile time.
     */
    public interface PATH {
        /** 数美初始化开关 */
        String PATH_GET_CONFIG = HOST + "/api/anticheat/config";
        /** 事件上报 */
        String PATH_UPLOAD_EVENT = HOST + "/api/anticheat/event";
    }
}
