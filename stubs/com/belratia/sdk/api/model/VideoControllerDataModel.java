// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: the video data of an express ad,
// which nothing here reads.
package com.belratia.sdk.api.model;

import com.bytedance.sdk.openadsdk.ac;

public class VideoControllerDataModel {

    public VideoControllerDataModel(ac video) {
    }
}
