/*
 * Retrofit service with one call that POSTs a JSON report body. Its absolute address takes
 * precedence over the client's base URL.
 */
package com.galdetix.proverb.lib.trrs;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface TrrsApi {

    @POST("http://report.example/s")
    Call<Object> postTrrs(@Body JsonObject param);
}
