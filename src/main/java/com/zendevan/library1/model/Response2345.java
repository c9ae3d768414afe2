/*
 * Parses a JSON response into a Response2345 holding its code, its message and the raw data
 * string. From inside that data string it also takes a cookie and the user info.
 */
package com.zendevan.library1.model;

import android.text.TextUtils;

import org.json.JSONObject;

import lombok.SneakyThrows;

public class Response2345 {

     public   int code;

     public   String msg;

     public   String data;

     public   String cookie;

    /**
     * Not filled in by CONVERTOR.
     */
    public   String Set_Cookie;

    public   String mUserInfo;

    public static final IConvertJson.IConvertModel<Response2345> CONVERTOR = new AbsConvertModel<Response2345>() {
        // Lombok's @SneakyThrows lets the JSONException from a data string that is not a JSON
        // object escape without a throws clause, so the caller of createFromJson receives it.
        @SneakyThrows
        @Override
        public Response2345 createFromJson(JSONObject data) {
            Response2345 response2345 = new Response2345();
            response2345.code = data.optInt("code");
            response2345.msg = data.optString("msg");
            // optString returns an empty string for a missing key, so an absent data field skips
            // the nested parse.
            String dataJsonStr = data.optString("data");
            response2345.data = dataJsonStr;
            if (!TextUtils.isEmpty(dataJsonStr)) {
                JSONObject dataJsonObj = new JSONObject(dataJsonStr);
                response2345.cookie = dataJsonObj.optString("I");
                if (!TextUtils.isEmpty(response2345.cookie)) {
                    response2345.cookie = "I=" + response2345.cookie;
                }
                response2345.mUserInfo = dataJsonObj.optString("userInfo");

            }
            return response2345;

        }
    };
     @Override
    public String toString() {
        return "Response2345{" +
            "code=" + code +
            ", msg='" + msg + '\'' +
            ", data='" + data + '\'' +
            ", cookie='" + cookie + '\'' +
            ", Set_Cookie='" + Set_Cookie + '\'' +
            ", userInfo='" + mUserInfo + '\'' +
            '}';
    }
}
