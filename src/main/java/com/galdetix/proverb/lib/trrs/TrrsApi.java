package com.galdetix.proverb.lib.trrs;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.r.a_2;
import retrofit2.r.o;

public interface TrrsApi {

    /**
     * The absolute URL here overrides the base URL that the config supplies.
     */
    @o("http://report.example/s")
    Call<Object> postTrrs(@a_2 JsonObject param);
}
