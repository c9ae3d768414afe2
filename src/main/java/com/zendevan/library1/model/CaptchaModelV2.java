package com.zendevan.library1.model;

import android.graphics.Bitmap;

/**
 * A captcha image and the session (PHPSESSID pair) that holds its answer.
 */
public class CaptchaModelV2 {
    /**
     * Null when the answer body did not decode as an image.
     */
    public Bitmap mBitmap;
    /**
     * "" when the answer set no cookie.
     */
    public String mSessionId;
}
