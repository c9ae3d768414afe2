/*
 * Static holder for the app id, organization, public key and info key that ShumeiAntiCheat reads,
 * plus the key names of the event upload body. Set these before AntiCheatClient.initSMSDK: init
 * reads the app id right away and the other values when the config reply arrives.
 */
package com.galdetix.anticheatsdk.anticheat.shumei;

public class ShumeiConfig {

    /**
     * Package-private. onEvent uses these as keys for the upload body and for the entries it adds
     * to the common params.
     */
    static final String KEY_APP_ID = "appId";
    static final String KEY_DATA = "data";
    static final String KEY_DEVICE_ID = "deviceId";
    static final String KEY_EVENT_ID = "eventId";
    static final String KEY_TOKEN_ID = "tokenId";

    private static String sAInfo;
    private static String sAppId;
    private static String sOrganization;
    private static String sPublicKey;

    public static String getAInfoKey() {
        return sAInfo;
    }

    public static String getAppId() {
        return sAppId;
    }

    public static String getOrganization() {
        return sOrganization;
    }

    public static String getPublicKey() {
        return sPublicKey;
    }

    public static void setAInfoKey(String aInfoKey) {
        sAInfo = aInfoKey;
    }

    public static void setAppId(String appId) {
        sAppId = appId;
    }

    public static void setOrganization(String organizationKey) {
        sOrganization = organizationKey;
    }

    public static void setPublicKey(String publicKey) {
        sPublicKey = publicKey;
    }
}
