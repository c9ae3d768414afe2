// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: the ad slot and its builder (a_3), filled from a TTObSlot.
package com.bytedance.sdk.openadsdk;

public class a_2 {
    private String codeId;
    private boolean supportDeepLink;
    private int imgWidth;
    private int imgHeight;
    private int adCount = 1;
    private String mediaExtra;
    private int nativeType;
    private float expressWidth;
    private float expressHeight;
    private int orientation;
    private int rewardAmount;
    private String userId;
    private String rewardName;

    public String getCodeId() {
        return codeId;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public int getAdCount() {
        return adCount;
    }

    public String getMediaExtra() {
        return mediaExtra;
    }

    public float getExpressWidth() {
        return expressWidth;
    }

    public float getExpressHeight() {
        return expressHeight;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardName() {
        return rewardName;
    }

    public String getUserId() {
        return userId;
    }

    public static class a_3 {
        private final a_2 slot = new a_2();

        /** code id */
        public a_3 a(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        /** supports deep links */
        public a_3 a(boolean supportDeepLink) {
            slot.supportDeepLink = supportDeepLink;
            return this;
        }

        /** accepted image size */
        public a_3 a(int width, int height) {
            slot.imgWidth = width;
            slot.imgHeight = height;
            return this;
        }

        /** number of ads */
        public a_3 a(int count) {
            slot.adCount = count;
            return this;
        }

        /** media extra */
        public a_3 c(String mediaExtra) {
            slot.mediaExtra = mediaExtra;
            return this;
        }

        /** native ad type */
        public a_3 d(int nativeType) {
            slot.nativeType = nativeType;
            return this;
        }

        /** accepted express view size */
        public a_3 a(float width, float height) {
            slot.expressWidth = width;
            slot.expressHeight = height;
            return this;
        }

        /** orientation */
        public a_3 c(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        /** reward amount */
        public a_3 b(int rewardAmount) {
            slot.rewardAmount = rewardAmount;
            return this;
        }

        /** user id */
        public a_3 d(String userId) {
            slot.userId = userId;
            return this;
        }

        /** reward name */
        public a_3 b(String rewardName) {
            slot.rewardName = rewardName;
            return this;
        }

        /** build */
        public a_2 a() {
            return slot;
        }
    }
}
