/*
 * Retrofit 1 service with two asynchronous POST calls, each returning UserDetails through the
 * given Callback.
 */
package com.zentara.main0015.ApiCaller;

import com.zentara.main0015.model.RequestArgument;
import com.zentara.main0015.model.UserDetails;

import java.util.HashMap;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.POST;
import retrofit.http.Path;

public interface ApiCaller {
    @POST("/Call")
    void requestCall(@Body RequestArgument params, Callback<UserDetails> cb);

    /**
     * The type string becomes the whole path, and each map entry is sent as a form field.
     */
    @FormUrlEncoded
    @POST("/{Type}")
    void requestLogin(@Path("Type") String type, @FieldMap HashMap<String, String> postdata, Callback<UserDetails> callback);
}
