/*
 * Keeps one process-wide list of image loader listeners behind an eagerly created singleton. Hosts
 * add listeners here, and SDK code reads them back as a list.
 */
package com.zendevan.sdk;

import com.zendevan.listener.ImageLoaderListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 宿主注册给 SDK 的图片加载器
 */
public class UserCenter2345Library {
    private static final UserCenter2345Library INSTANCE = new UserCenter2345Library();
    private final List<ImageLoaderListener> imageLoaderListeners = new ArrayList<>();

    public static UserCenter2345Library getInstance() {
        return INSTANCE;
    }

    public void addImageLoaderListener(ImageLoaderListener listener) {
        // Null listeners and listeners already in the list are skipped, so adding the same
        // listener twice keeps a single entry; the contains check uses equals.
        if (listener != null && !imageLoaderListeners.contains(listener)) {
            imageLoaderListeners.add(listener);
        }
    }

    /**
     * Returns the internal list itself, not a copy, so a caller that changes it changes the
     * registry.
     */
    public List<ImageLoaderListener> getImageLoaderListeners() {
        return imageLoaderListeners;
    }
}
