/*
 * OkHttp interceptor that swaps each outgoing request body for its RSA-encrypted, Base64 form
 * before the call continues. It reads the body into a buffer, decodes it with the declared charset
 * and encrypts it with the embedded public key through RsaUtils. It then rebuilds the request as a
 * POST with the same media type. Requests without a body, without a content type or with empty
 * text pass through unchanged.
 */
package com.galdetix.proverb.lib.trrs;

import android.text.TextUtils;
import android.util.Base64;

import com.galdetix.proverb.lib.utils.LogUtils;
import com.galdetix.proverb.lib.utils.RsaUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public class TrrsEncryptInterceptor implements Interceptor {
    /**
     * Base64 text of the public key, handed to RsaUtils on every encryption.
     */
    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrORC3q4258yqXeTvIzTK9Q8gksROD8U8WnwhXciyKm2hS2nQ5MVwRCUcHh/UVLVhOMEpJmfuBx3z1WnVQN146xLQYQlDw9v4fmZIRTYz1MI1QAw4gXPmW2mVhSMoeHpWOL89w1QNX+8M+9R49KKhg76P5+mqSQQ6GDHrwjYAtYQIDAQAB";
    private static final String TAG = "TrrsInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        if (chain == null) {
            return null;
        }
        Request request = chain.request();
        if (request == null) {
            return chain.proceed(request);
        }
        RequestBody requestBody = request.body();
        if (requestBody == null) {
            return chain.proceed(request);
        }

        MediaType mediaType = requestBody.contentType();
        Buffer requestBuffer = new Buffer();
        requestBody.writeTo(requestBuffer);
        String encryptedBodyString = "";
        String requestBodyString = "";
        // With no content type the text stays empty, so the empty-text check below sends the
        // original body unencrypted.
        if (mediaType != null) {
            // The charset comes from the content type and falls back to the platform default.
            // UTF-8 is used only if that still yields null.
            Charset charset = mediaType.charset(Charset.defaultCharset());
            requestBodyString = requestBuffer.readString(charset == null ? StandardCharsets.UTF_8 :
                    charset);
        }
        LogUtils.debugWithTag(TAG, "Request Trrs Body = " + requestBodyString);

        // 再加密body内容
        if (TextUtils.isEmpty(requestBodyString)) {
            return chain.proceed(request);
        }
        try {
            // getBytes encodes with the platform default charset, which need not match the charset
            // used to decode the body above.
            byte[] bytes = RsaUtils.getInstance().publicKeyEncrypt(requestBodyString.getBytes(),
                    publicKey);
            // NO_WRAP keeps the Base64 output on one line without line breaks.
            encryptedBodyString = new String(Base64.encode(bytes, Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
            // Failing the call lets the reporter keep the event for a later resend.
            throw new IOException("encrypt trrs body failed", e);
        }

        LogUtils.debugWithTag(TAG, "Encrypt Request Trrs Body = " + encryptedBodyString);

        // The original media type is kept even though the body is now Base64 text.
        RequestBody newRequestBody = RequestBody.create(mediaType, encryptedBodyString);
        // post() also sets the method to POST, which matches TrrsApi, whose only call is a POST.
        request = request.newBuilder().post(newRequestBody).build();

        return chain.proceed(request);
    }
}
