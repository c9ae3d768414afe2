package com.zendevan.library1.util;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with the key and IV shared with the account server. Cipher text travels
 * as Base64 without line breaks.
 */
public class AesEncrypter {
    /**
     * Both strings are 16 ASCII characters, giving 16 UTF-8 bytes, which is an AES-128 key and the
     * 16-byte block-size IV. Changing the length changes the key size. The values must stay equal
     * to the server's.
     */
    private static final String KEY = "uc2345passportK1";
    private static final String IV = "uc2345passportV1";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * Returns "" for empty input or when the cipher fails.
     */
    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        try {
            // Any cipher error becomes "" after logging, so callers cannot tell a failure from
            // empty input.
            byte[] out = cipher(Cipher.ENCRYPT_MODE).doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            UcLog.e("AesEncrypter", "encrypt failed", e);
            return "";
        }
    }

    /**
     * Returns "" for empty input, for text that is not Base64 or for a wrong key or padding.
     */
    public static String decrypt(String encrypted) {
        if (TextUtils.isEmpty(encrypted)) {
            return "";
        }
        try {
            byte[] in = Base64.decode(encrypted, Base64.NO_WRAP);
            // A wrong key usually shows up as a padding error at doFinal, which is caught and
            // returns "".
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(in), StandardCharsets.UTF_8);
        } catch (Exception e) {
            UcLog.e("AesEncrypter", "decrypt failed", e);
            return "";
        }
    }

    /**
     * A new Cipher on each call, so concurrent callers never share cipher state.
     */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }
}
