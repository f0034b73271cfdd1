package com.vivo.api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The store's resource list and resource details. Callers pass the whole request URL, as
 * ThemeUrlBuilder builds it.
 */
public interface ThemeService {

    @GET
    Call<ThemeListResponse> getThemeList(@Url String url);

    @GET
    Call<ThemeDetailResponse> getThemeDetail(@Url String url);
}
