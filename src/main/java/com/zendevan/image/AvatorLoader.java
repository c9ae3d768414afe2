/*
 * Hands the view and url to each image loader the host registered, in order; with none registered,
 * the view is left unchanged.
 */
package com.zendevan.image;

import android.widget.ImageView;

import com.zendevan.listener.ImageLoaderListener;
import com.zendevan.sdk.UserCenter2345Library;

/**
 * 头像加载：交给宿主注册的图片加载器
 */
public class AvatorLoader {

    public static void load(ImageView imageView, String url) {
        for (ImageLoaderListener listener : UserCenter2345Library.getInstance().getImageLoaderListeners()) {
            listener.displayImage(imageView, url);
        }
    }
}
