/*
 * Retrofit endpoints resolved against the client's base URL; each returns an unexecuted Call whose
 * body maps to AppInfo or a list of IntroImage. Both savePushToken overloads post a request body
 * to app with stId, one also sending appNo.
 */
package com.zalvavo.api.remote;

import com.zalvavo.api.dto.AppInfo;
import com.zalvavo.api.dto.IntroImage;

import java.util.List;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    //인트로 이미지 가져오기
    @GET("main/mobile-intro?siteId=11")
    Call<List<IntroImage>> getIntroImage();

    //버전 체크
    @GET("app?")
    Call<AppInfo> getAppVersion();

    //푸시 토큰 값 전송
    @POST("app?")
    Call<AppInfo> savePushToken(@Query("stId") long stId, @Query("appNo") String appNo, @Body RequestBody uuIdRequestBody);

    //푸시토큰 값 조회
    @POST("app?")
    Call<AppInfo> savePushToken(@Query("stId") long stId, @Body RequestBody uuIdRequestBody);

}
