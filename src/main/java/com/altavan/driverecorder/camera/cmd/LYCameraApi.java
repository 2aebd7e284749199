/*
 * Retrofit description of the camera's HTTP endpoint: each command is a GET on the base URL with
 * custom=1 plus cmd and an optional par or str query value, and media folders are listed under
 * DCIM.
 */
package com.altavan.driverecorder.camera.cmd;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * LYCamera命令接口
 */
public interface LYCameraApi {

    String KEY_CMD = "cmd";
    String KEY_PAR = "par";
    String KEY_STR = "str";

    @GET("?custom=1")
    Call<LYCamResponse> sendCmd(@QueryMap Map<String, String> options);

    @GET("?custom=1")
    Call<LYCamResponse> sendCmd(@Query(KEY_CMD) int cmd);

    /**
     * Retrofit turns par into its string form before adding it to the query.
     */
    @GET("?custom=1")
    Call<LYCamResponse> sendCmdWithPar(@Query(KEY_CMD) int cmd, @Query(KEY_PAR) Object par);

    @GET("?custom=1")
    Call<LYCamResponse> sendCmdWithStr(@Query(KEY_CMD) int cmd, @Query(KEY_STR) String str);

    @GET("DCIM/{type}/")
    Call<String> getMediaList(@Path("type") String type);

}
