package com.belratia.sdk.adapter;

import com.bytedance.sdk.openadsdk.z;
import com.belratia.sdk.api.TTDrawFeedOb;

/**
 * Draw 信息流广告: the native adapter NativeObProxy over the given z.
 */
public class DrawFeedObAdapter extends NativeObProxy implements TTDrawFeedOb {

    public DrawFeedObAdapter(z ad) {
        // ad goes straight to NativeObProxy with no null check here.
        super(ad);
    }
}
