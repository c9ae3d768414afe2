/*
 * Stand-in for the ad SDK's source registry (com.we.protocal.MobAdConfigure): keeps the splash and
 * reward-video sources; the media ids change nothing here. A network registered twice for one kind
 * of ad keeps the last ids.
 */
package com.we.protocal;

import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class MobAdConfigure {
    public static final String SPLASH = "splash";
    public static final String REWARD = "reward";

    private static final Map<String, AdSource> sources = new LinkedHashMap<>();

    private MobAdConfigure() {
    }

    public static void addSplashApiAd(String appId, String adId) {
        add(SPLASH, "api", appId, adId);
    }

    public static void addSplashGdtAd(String appId, String adId) {
        add(SPLASH, "gdt", appId, adId);
    }

    public static void addSplashCsjAd(String appId, String adId) {
        add(SPLASH, "csj", appId, adId);
    }

    public static void addRewardApiAd(String adId) {
        add(REWARD, "api", null, adId);
    }

    public static void addRewardCsjAd(String appId, String adId) {
        add(REWARD, "csj", appId, adId);
    }

    public static void addRewardGdtAd(String appId, String adId) {
        add(REWARD, "gdt", appId, adId);
    }

    public static void addRewardSigMobAd(String adId) {
        add(REWARD, "sigmob", null, adId);
    }

    public static void addRewardKsAd(String appId, String adId) {
        add(REWARD, "ks", appId, adId);
    }

    public static void addGdtMediaId(Context context, String mediaId) {
    }

    public static void addCsjMediaId(Context context, String mediaId) {
    }

    public static void addKsMediaId(Context context, String mediaId) {
    }

    public static void addSigMobMediaId(Context context, String appId, String appKey) {
    }

    /** Sources of one kind (SPLASH or REWARD), in the order they were first registered. */
    public static synchronized List<AdSource> getSources(String kind) {
        List<AdSource> list = new ArrayList<>();
        for (AdSource source : sources.values()) {
            if (source.kind.equals(kind)) {
                list.add(source);
            }
        }
        return list;
    }

    private static synchronized void add(String kind, String network, String appId, String adId) {
        if (adId == null || adId.isEmpty()) {
            return;
        }
        sources.put(kind + "/" + network, new AdSource(kind, network, appId, adId));
    }

    public static final class AdSource {
        public final String kind;
        public final String network;
        public final String appId;
        public final String adId;

        AdSource(String kind, String network, String appId, String adId) {
            this.kind = kind;
            this.network = network;
            this.appId = appId;
            this.adId = adId;
        }

        @Override
        public String toString() {
            return kind + "/" + network + "/" + appId + "/" + adId;
        }
    }
}
