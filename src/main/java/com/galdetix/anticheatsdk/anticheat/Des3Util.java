/*
 * Triple-DES helpers that turn a string into Base64 ciphertext and back, using CBC mode with PKCS5
 * padding and the key and IV fixed in this class. Both methods rebuild the key and cipher on every
 * call. They return the input unchanged when it is empty or when any step fails, so a failed call
 * is visible only in the log.
 */
package com.galdetix.anticheatsdk.anticheat;

import android.text.TextUtils;
import android.util.Base64;

import com.galdetix.anticheatsdk.Logger;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class Des3Util {

    private static final String ALGORITHM = "desede";
    private static final String TRANSFORMATION = "desede/CBC/PKCS5Padding";
    private static final String ENCODING = "utf-8";

    /**
     * DESedeKeySpec takes its key from the first 24 bytes of these bytes, read in the platform
     * default charset. It throws if there are fewer; that exception is caught below, so the
     * methods then return their input.
     */
    private static final String SECRET_KEY = "YOUR_3DES_SECRET_KEY_PLACEHOLDER";
    /**
     * Its eight bytes match the 8-byte block size that CBC needs for the IV.
     */
    private static final String IV = "12345678";

    /**
     * 解密
     *
     * @param input base64编码字符串
     */
    public static String decrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        try {
            DESedeKeySpec keySpec = new DESedeKeySpec(SECRET_KEY.getBytes());
            SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(IV.getBytes());
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            // NO_WRAP matches the output of encrypt, which contains no line breaks.
            byte[] result = cipher.doFinal(
                    Base64.decode(input, Base64.NO_WRAP));
            return new String(result, ENCODING);
        } catch (Exception e) {
            Logger.e("decrypt encounter error", input);
            return input;
        }
    }

    /**
     * 加密
     */
    public static String encrypt(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }

        try {
            DESedeKeySpec keySpec = new DESedeKeySpec(SECRET_KEY.getBytes());
            SecretKey key = SecretKeyFactory.getInstance(ALGORITHM).generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(IV.getBytes()));
            byte[] result = cipher.doFinal(input.getBytes(ENCODING));
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Throwable t) {
            Logger.e("encrypt encounter error", input);
            return input;
        }
    }
}
