package com.zalvavo.api.remote;

public class ApiUtils {

    public static final String BASE_URL = "https://www.shop.example/api/";

    //zalvavo.api.url 시스템 속성이 있으면 그 서버를 쓴다 (폰에서는 설정되지 않음)
    public static ApiService getApiService() {
        return RetrofitClient.getClient(System.getProperty("zalvavo.api.url", BASE_URL)).create(ApiService.class);
    }
}
