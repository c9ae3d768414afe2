package com.zendevan.listener;

import android.widget.ImageView;

/**
 * 宿主提供的图片加载：把 url 的图片显示到 imageView 上
 */
public interface ImageLoaderListener {
    /**
     * Called with the view to fill. How and when the image arrives is the host's choice.
     */
    void displayImage(ImageView imageView, String url);
}
