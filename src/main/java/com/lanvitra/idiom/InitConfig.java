package com.lanvitra.idiom;

import com.galdetix.proverb.lib.network.NetworkApi;
import com.galdetix.proverb.lib.utils.LogUtils;
import com.lanvitra.idiom.api.ProverbApi;
import com.lanvitra.idiom.entity.BaseEntity;
import com.lanvitra.idiom.entity.InitConfigEntity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 初始化配置：启动页请求一次，结果放在静态字段里
 */
public class InitConfig {
    /**
     * 请求成功返回后为 true
     */
    public static boolean initRequestDone;
    public static boolean needLogin;
    public static String xqDownloadUrl;
    public static String exchangeDeeplink;

    public static void requestInitConfig() {
        NetworkApi.create(ProverbApi.class).requestInitConfig().enqueue(new Callback<BaseEntity<InitConfigEntity>>() {
            @Override
            public void onResponse(Call<BaseEntity<InitConfigEntity>> call, Response<BaseEntity<InitConfigEntity>> response) {
                BaseEntity<InitConfigEntity> body = response.body();
                if (!response.isSuccessful() || body == null || body.data == null) {
                    LogUtils.debug("init config failed: " + response.code());
                    return;
                }
                needLogin = body.data.needLogin;
                xqDownloadUrl = body.data.xqDownloadUrl;
                exchangeDeeplink = body.data.exchangeDeeplink;
                initRequestDone = true;
            }

            @Override
            public void onFailure(Call<BaseEntity<InitConfigEntity>> call, Throwable t) {
                LogUtils.debug("init config failed: " + t);
            }
        });
    }
}
