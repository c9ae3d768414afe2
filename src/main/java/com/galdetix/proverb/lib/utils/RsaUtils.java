/*
 * RSA encryption, decryption, signing and key generation, with keys passed in and out as Base64
 * strings without line wrapping. Private keys are parsed as PKCS#8 and public keys as X.509, and
 * every cipher uses RSA in ECB mode with PKCS#1 padding. Data longer than one RSA block is split:
 * encryption cuts plaintext into 117-byte pieces, decryption cuts ciphertext into 128-byte pieces,
 * and the outputs are concatenated. Those sizes fit the 1024-bit keys that generateKeyPair
 * creates. The class holds no state, so the single instance from getInstance is only a handle for
 * the methods.
 */
package com.galdetix.proverb.lib.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * RSA加解密工具类
 */

public class RsaUtils {

    private RsaUtils() {
    }

    private static RsaUtils instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized RsaUtils getInstance() {
        if (instance == null) {
            instance = new RsaUtils();
        }
        return instance;

    }

    public static final String KEY_ALGORITHM = "RSA";

    /**
     * Signatures hash the data with SHA-256 and sign that hash with the RSA private key.
     */
    public static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /**
     * Map keys under which generateKeyPair stores the two keys and from which encodePublicKey and
     * encodePrivateKey read them back.
     */
    private static final String PUBLIC_KEY = "RSAPublicKey";

    private static final String PRIVATE_KEY = "RSAPrivateKey";

    public static final String DEFAULT_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCdTlkdFgyUZT2ScNmOL9VV3+Yk0IbxJV3vLSrLFE7uo5kEtzdA11+ZiwTjZNyaI3B++1X+/n9VwkM0p/hL6OM7It79FViz25pKKYEx9IMV6R7UhsvaAnkO4MPZK9w9fUpwd9nbm/7WgBVso3gIB8sFopjJU0OM7LMVAjXrC9VOZQIDAQAB";

    /**
     * 加密/解密算法/工作模式/填充方式
     */
    private static final String CIPHER_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    /**
     * 1024位密钥下单次加密的最大明文长度
     */
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * One ciphertext block is the key length, 128 bytes for a 1024-bit key, so ciphertext made
     * with a larger key would be cut at other boundaries.
     */
    private static final int MAX_DECRYPT_BLOCK = 128;

    /**
     * 生成密钥对
     */
    public Map<String, Object> generateKeyPair() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(KEY_ALGORITHM);

        // The 1024-bit size here is the one the two block-size constants assume.
        keyPairGen.initialize(1024);

        KeyPair keyPair = keyPairGen.generateKeyPair();

        RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey privateKey = (RSAPrivateKey) keyPair.getPrivate();

        Map<String, Object> keyMap = new HashMap<>(2);
        keyMap.put(PUBLIC_KEY, publicKey);
        keyMap.put(PRIVATE_KEY, privateKey);
        return keyMap;
    }


    /**
     * 私钥加密
     */
    public byte[] privateKeyEncrypt(byte[] data, String key) throws Exception {

        // Key text is decoded from Base64 with NO_WRAP; the bytes must form a PKCS#8 private key
        // or generatePrivate throws.
        byte[] des3 = android.util.Base64.decode(key.getBytes(), android.util.Base64.NO_WRAP);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(des3);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, privateKey);
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段加密
        while (inputLen - offSet > 0) {
            // Each pass encrypts at most 117 bytes: 300 bytes of data give pieces of 117, 117 and
            // 66, and with a 1024-bit key each piece becomes 128 bytes, 384 in total.
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the pass count instead of added to, which gives the
            // same 0, 117, 234 sequence.
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }


    /**
     * 公钥加密
     */
    public byte[] publicKeyEncrypt(byte[] data, String key) throws Exception {
        // An empty key returns null instead of throwing, unlike the private-key methods.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] des3 = android.util.Base64.decode(key.getBytes(), android.util.Base64.NO_WRAP);

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(des3);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        //产生公钥
        Key publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // Same chunking as privateKeyEncrypt: plaintext pieces of up to 117 bytes, each giving one
        // block of key length.
        int inputLen = data.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_ENCRYPT_BLOCK) {
                cache = cipher.doFinal(data, offSet, MAX_ENCRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(data, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_ENCRYPT_BLOCK;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        return encryptedData;
    }


    /**
     * 签名
     */
    public String sign(byte[] data, String key) throws Exception {
        byte[] des3 = android.util.Base64.decode(key.getBytes(), android.util.Base64.NO_WRAP);
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(des3);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        PrivateKey privateK = keyFactory.generatePrivate(pkcs8KeySpec);
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initSign(privateK);
        signature.update(data);

        // The raw signature bytes come back as Base64 text without line breaks, the form verify
        // expects for signStr.
        String ss = new String(Base64.encode(signature.sign(), Base64.NO_WRAP));
        return ss;
    }

    /**
     * 用公钥解密
     */
    public byte[] publicKeyDecrypt(byte[] encryptedData, String key) throws Exception {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        byte[] des3 = android.util.Base64.decode(key.getBytes(), android.util.Base64.NO_WRAP);


        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(des3);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key publicKey = keyFactory.generatePublic(x509KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, publicKey);


        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            // Ciphertext is consumed one 128-byte block at a time; 384 bytes give three blocks,
            // and the padding is stripped from each so the output is the original plaintext bytes.
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }


    /**
     * 验证签名
     */
    public boolean verify(byte[] data, String publicK, String signStr) throws Exception {
        byte[] des3 = android.util.Base64.decode(publicK.getBytes(), android.util.Base64.NO_WRAP);
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(des3);

        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);

        PublicKey publicK2 = keyFactory.generatePublic(x509KeySpec);

        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicK2);
        signature.update(data);
        // The signature string is Base64-decoded before checking, and the result is false when the
        // signature does not match the data.
        boolean bverify = signature.verify(android.util.Base64.decode(signStr.getBytes(), android.util.Base64.NO_WRAP));

        return bverify;
    }

    /**
     * 解密
     */
    public byte[] privateKeyDecrypt(byte[] encryptedData, String key) throws Exception {
        byte[] des3 = android.util.Base64.decode(key.getBytes(), android.util.Base64.NO_WRAP);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(des3);
        KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
        Key privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
        Cipher cipher = Cipher.getInstance(CIPHER_TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        int inputLen = encryptedData.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] cache;
        int i = 0;
        // 对数据分段解密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > MAX_DECRYPT_BLOCK) {
                cache = cipher.doFinal(encryptedData, offSet, MAX_DECRYPT_BLOCK);
            } else {
                cache = cipher.doFinal(encryptedData, offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            offSet = i * MAX_DECRYPT_BLOCK;
        }
        byte[] decryptedData = out.toByteArray();
        out.close();
        return decryptedData;
    }


    public String publicKeyEncryptString(String accountStr, String publicKey)
            throws Exception {
        // The string's bytes in the platform default charset are encrypted and the ciphertext is
        // returned as unwrapped Base64.
        byte[] decrypt = publicKeyEncrypt(accountStr.getBytes(), publicKey);
        return new String(android.util.Base64.encode(decrypt, android.util.Base64.NO_WRAP));
    }

    /**
     * 取得公钥
     */

    public String encodePublicKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PUBLIC_KEY);

        // For an RSA public key getEncoded gives the X.509 encoding, so the result can be passed
        // back into the public-key methods.
        return new String(android.util.Base64.encode(key.getEncoded(), android.util.Base64.NO_WRAP));
    }

    public String publicKeyEncryptUrlEncoded(String accountStr, String publicKey) throws Exception {
        byte[] decrypt = publicKeyEncrypt(accountStr.getBytes(), publicKey);
        // Base64 output can contain '+', '/' and '=', which URLEncoder escapes so the value
        // survives inside a URL query or form body.
        return URLEncoder.encode(new String(android.util.Base64.encode(
                decrypt,
                android.util.Base64.NO_WRAP)), "utf-8");
    }

    /**
     * 获取私钥
     */

    public String encodePrivateKey(Map<String, Object> keyMap) throws Exception {
        Key key = (Key) keyMap.get(PRIVATE_KEY);
        // The private key's encoding is PKCS#8, the form the private-key methods parse.
        return new String(android.util.Base64.encode(key.getEncoded(), android.util.Base64.NO_WRAP));
    }

}
