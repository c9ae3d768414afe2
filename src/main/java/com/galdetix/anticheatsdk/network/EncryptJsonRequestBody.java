/*
 * OkHttp request body that turns a parameter map into JSON text, passes it through
 * Des3Util.encrypt, and sends {"content": <result>}. The body is built inside writeTo, so each
 * write encodes the map as it is at that moment.
 */
package com.galdetix.anticheatsdk.network;

import com.galdetix.anticheatsdk.anticheat.Des3Util;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

import org.json.JSONException;
import org.json.JSONObject;

public class EncryptJsonRequestBody extends RequestBody {

    private final Map<String, Object> params;
    private static final MediaType CONTENT_TYPE = MediaType.get("application/json; charset=UTF-8");

    public EncryptJsonRequestBody(Map<String, Object> params) {
        this.params = params;
    }

    private String map2Json() throws JSONException {
        if (params == null || params.size() == 0) {
            // A null or empty map is sent as a plain "{}" without going through encryption.
            return "{}";
        }

        JSONObject contentJson = new JSONObject(params);

        String content = contentJson.toString();
        final String encryptData = Des3Util.encrypt(content);

        JSONObject json = new JSONObject();
        json.put("content", encryptData);

        return json.toString();
    }

    @Override public MediaType contentType() {
        return CONTENT_TYPE;
    }

    @Override public void writeTo(BufferedSink sink) throws IOException {
        if (sink != null) {
            try {
                // getBytes uses the platform default charset. On JSONException nothing is written
                // and the request goes out with an empty body.
                sink.write(map2Json().getBytes());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
