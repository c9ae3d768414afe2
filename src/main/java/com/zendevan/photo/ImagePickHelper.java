package com.zendevan.photo;

import android.app.Activity;

import java.io.File;

/**
 * 一次选图的设置：是否裁剪为正方形、是否压缩；图片文件放在页面的缓存目录
 */
public class ImagePickHelper {
    public boolean cropEnabled;
    public boolean compressEnabled;
    final File outputDir;

    public ImagePickHelper(Activity activity) {
        this.outputDir = activity.getCacheDir();
    }

    public void reset() {
        cropEnabled = false;
        compressEnabled = false;
    }
}
