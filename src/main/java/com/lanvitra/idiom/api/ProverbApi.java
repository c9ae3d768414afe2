/*
 * Retrofit interface that POSTs to the init config endpoint and returns an InitConfigEntity
 * wrapped in BaseEntity.
 */
package com.lanvitra.idiom.api;

import com.lanvitra.idiom.entity.BaseEntity;
import com.lanvitra.idiom.entity.InitConfigEntity;

import retrofit2.Call;
import retrofit2.http.POST;

public interface ProverbApi {

    /**
     * api/config/init 初始化配置
     */
    @POST("/proverb/api/config/init")
    Call<BaseEntity<InitConfigEntity>> requestInitConfig();
}
