package com.belratia.sdk.adapter;

import com.bytedance.sdk.openadsdk.aa;
import com.belratia.sdk.api.TTFeedOb;

/**
 * 信息流广告: the native adapter NativeObWrapper over the given aa.
 */
public class FeedObAdapter extends NativeObWrapper implements TTFeedOb {

    public FeedObAdapter(aa ad) {
        // Sets the inherited ad field directly rather than passing it to a super constructor.
        this.ad = ad;
    }
}
