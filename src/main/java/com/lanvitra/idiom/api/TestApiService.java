/*
 * Retrofit interface whose single GET uses an absolute mock URL, so the client's base URL is
 * ignored. Each map entry becomes a query parameter, and the LinkedHashMap keeps them in insertion
 * order.
 */
package com.lanvitra.idiom.api;

import com.lanvitra.idiom.entity.BaseEntity;
import com.lanvitra.idiom.entity.UserEntity;

import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface TestApiService {
    String API_URL = "http://rap2.taobao.org:38080/app/mock/250088/idiom.userinfo";
    //获取用户信息接口
    @GET(API_URL)
    Call<BaseEntity<UserEntity>> getPurchasedList(@QueryMap LinkedHashMap<String,String> map);
}
