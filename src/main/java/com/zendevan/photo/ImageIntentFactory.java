/*
 * Builds album and camera intents and turns their result into one JPEG file in the app cache.
 * handleActivityResult decodes the image, optionally centre-crops it to a square and scales its
 * longer side down to at most 300 px. It then writes the file and passes the path to the
 * AvatorPickCallback. The path is held in a static field, so each new result or cleanUp() deletes
 * the previous file, and callers must finish with a file before then.
 */
package com.zendevan.photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 相册与相机的 Intent，以及结果的处理：取图、按 ImagePickHelper 裁剪为正方形并压缩，
 * 存为临时文件后交给 AvatorPickCallback 上传；cleanUp 删除临时文件
 */
public class ImageIntentFactory {
    public static final int REQUEST_CAMERA = 128;
    public static final int REQUEST_ALBUM = 129;
    /** 压缩后的最大边长 */
    private static final int MAX_SIDE = 300;
    private static File tempFile;

    public static Intent createAlbumIntent(ImagePickHelper helper) {
        // The chosen image comes back as a content Uri in the result's getData().
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        return intent;
    }

    /**
     * 相机不指定输出文件，结果以缩略图放在返回 Intent 的 "data" 里
     */
    public static Intent createCameraIntent(ImagePickHelper helper) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
    }

    public static void handleActivityResult(AvatorPickCallback callback, int requestCode, int resultCode, Intent data) {
        // Results with other request codes are ignored, so a page can pass every activity result
        // here.
        if (requestCode != REQUEST_ALBUM && requestCode != REQUEST_CAMERA) {
            return;
        }
        // A cancelled or empty result deletes any earlier file.
        if (resultCode != Activity.RESULT_OK || data == null) {
            cleanUp();
            return;
        }
        ImagePickHelper helper = callback.getImagePickHelper();
        Bitmap bitmap = null;
        try {
            if (requestCode == REQUEST_CAMERA) {
                // The cast yields null when the "data" extra is absent, and the null check below
                // handles that case.
                bitmap = (Bitmap) data.getParcelableExtra("data");
            } else if (data.getData() != null) {
                Uri uri = data.getData();
                // The album image is read through the content resolver because the Uri need not be
                // a file path. try-with-resources closes the stream even if decoding fails.
                try (InputStream in = helper.activity.getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                }
            }
            if (bitmap == null) {
                // An image that decodes to nothing returns without deleting the earlier file and
                // without calling back.
                return;
            }
            if (helper.cropEnabled) {
                int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
                // Keeps the centre square: a 1200x800 image gives side 800 and an x offset of 200.
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
            }
            if (helper.compressEnabled && Math.max(bitmap.getWidth(), bitmap.getHeight()) > MAX_SIDE) {
                // Scales by the longer side: an 800x800 crop gives 0.375 and becomes 300x300, and
                // an uncropped 1000x500 gives 0.3 and becomes 300x150.
                float scale = (float) MAX_SIDE / Math.max(bitmap.getWidth(), bitmap.getHeight());
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            // Deletes the previous result before tempFile is replaced, so one avatar file exists
            // at a time.
            cleanUp();
            tempFile = new File(helper.activity.getCacheDir(), "uc_avator_" + System.currentTimeMillis() + ".jpg");
            try (OutputStream out = new FileOutputStream(tempFile)) {
                // Quality is 80 when compression is on and 100 otherwise; JPEG keeps no alpha
                // channel.
                bitmap.compress(Bitmap.CompressFormat.JPEG, helper.compressEnabled ? 80 : 100, out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any failure the partial file is removed and the callback is not called.
            cleanUp();
            return;
        }
        // Reached only after a successful write, so tempFile is set here.
        String path = tempFile.getAbsolutePath();
        callback.onImageReady(path);
        // The same cropEnabled flag that decided the crop above picks the upload method.
        if (helper.cropEnabled) {
            callback.uploadCroppedAvator(path);
        } else {
            callback.uploadUncroppedAvator(path);
        }
    }

    public static void cleanUp() {
        // Repeated calls do nothing once tempFile is null; the result of delete() is not checked.
        if (tempFile != null) {
            tempFile.delete();
            tempFile = null;
        }
    }
}
