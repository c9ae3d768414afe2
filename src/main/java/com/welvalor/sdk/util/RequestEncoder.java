/*
 * Encrypts a request body with AES in CBC mode under a key hashed from secretKey, puts the random
 * IV in front and returns unwrapped Base64 text.
 */
package com.welvalor.sdk.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 请求体加密：AES/CBC/PKCS5Padding，密钥为 secretKey 的 MD5（16 字节），
 * 每次随机 16 字节 IV 放在密文前，整体 Base64（NO_WRAP）
 */
public class RequestEncoder {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String encode(String content, String secretKey) throws Exception {
        // Null content, or a null or empty key, gives null instead of an exception.
        if (content == null || secretKey == null || secretKey.isEmpty()) {
            return null;
        }
        // MD5 yields 16 bytes, which makes an AES-128 key.
        byte[] key = MessageDigest.getInstance("MD5").digest(secretKey.getBytes(StandardCharsets.UTF_8));
        byte[] iv = new byte[16];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(StandardCharsets.UTF_8));
        // Example: a 5-byte body pads to 16 bytes, so out is 32 bytes and 44 Base64 characters; a
        // reader takes the first 16 bytes as the IV.
        byte[] out = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, out, 0, iv.length);
        System.arraycopy(encrypted, 0, out, iv.length, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }
}
