/*
 * Holds one image pick's crop and compress switches next to the activity the pick runs in; reset
 * turns both switches off so the next pick starts plain.
 */
package com.zendevan.photo;

import android.app.Activity;

/**
 * 一次选图的设置：是否裁剪为正方形、是否压缩；图片从页面读取，文件放在页面的缓存目录
 */
public class ImagePickHelper {
    public boolean cropEnabled;
    public boolean compressEnabled;
    final Activity activity;

    public ImagePickHelper(Activity activity) {
        this.activity = activity;
    }

    public void reset() {
        cropEnabled = false;
        compressEnabled = false;
    }
}
