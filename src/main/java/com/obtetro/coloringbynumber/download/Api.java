/*
 * Builds the Retrofit service for ApiService from one shared OkHttpClient, Gson bodies and RxJava2
 * call adapters, over the host that getHost returns.
 */
package com.obtetro.coloringbynumber.download;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Entry point to the catalogue/content server: Retrofit with Gson bodies and RxJava2 Observables.
 */
public class Api {
    /**
     * Shared by every service built below, so connections and thread pools are reused across
     * calls.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * The catalogue host, read only here: the system property catalogue.host (runs and tests point
     * it at the local stand-in), else the real server.
     */
    public static String getHost() {
        return System.getProperty("catalogue.host", "http://cdn.example");
    }

    public static ApiService getApiService() {
        // A new Retrofit and service proxy are built on each call. The slash is added because
        // Retrofit rejects a base URL whose path does not end in one, so the host itself must not
        // end in a slash.
        return new Retrofit.Builder()
                .baseUrl(getHost() + "/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }
}
