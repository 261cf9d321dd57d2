package com.zalvavo.api.remote;

public class ApiUtils {

    public static final String BASE_URL = "https://www.shop.example/api/";

    public static ApiService getApiService() {
        return RetrofitClient.getClient(BASE_URL).create(ApiService.class);
    }
}
