// Stand-in for the belratia "Ob" ad API (com.belratia.sdk.api) that the adapters in
// com.belratia.sdk.adapter implement and the host app calls: the video data of an express ad.
package com.belratia.sdk.api.model;

import com.bytedance.sdk.openadsdk.ac;

public class VideoControllerDataModel {
    private final long videoDuration;

    public VideoControllerDataModel(ac video) {
        videoDuration = video != null ? video.a() : 0;
    }

    public long getVideoDuration() {
        return videoDuration;
    }
}
