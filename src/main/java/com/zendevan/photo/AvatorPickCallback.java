/*
 * Implemented by the page that picks an avatar. ImageIntentFactory.handleActivityResult reads its
 * ImagePickHelper, then calls onImageReady and one upload method with the same cache-file path.
 */
package com.zendevan.photo;

import android.content.Intent;

/**
 * 选取头像的页面：ImageIntentFactory 处理完相册或相机的结果后回调它
 */
public interface AvatorPickCallback {
    /**
     * Called first, before the upload method, with the path of the JPEG written to the cache
     * directory.
     */
    void onImageReady(String path);

    /** 裁剪后的图片 */
    void uploadCroppedAvator(String path);

    /** 未裁剪的图片 */
    void uploadUncroppedAvator(String path);

    ImagePickHelper getImagePickHelper();

    void disableTransition();

    void startActivityForResultSafe(Intent intent, int requestCode);
}
