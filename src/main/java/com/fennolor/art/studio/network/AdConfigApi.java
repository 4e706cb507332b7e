/*
 * Describes the ads.json endpoint for Retrofit and offers fetchAdConfig, which builds a client on
 * the current base URL and queues one asynchronous request whose result is handed to the caller's
 * callback.
 */
package com.fennolor.art.studio.network;

import android.os.Handler;
import android.os.Looper;

import com.fennolor.art.studio.model.AdConfigResponse;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;

/** Fetches the ad configuration from NetworkConfig's base URL; answers on the main thread. */
public interface AdConfigApi {
    @GET("ads.json")
    Call<AdConfigResponse> getAdConfig();

    static void fetchAdConfig(Callback<AdConfigResponse> callback) {
        // A new Retrofit is built on each fetch, so a changed base URL takes effect on the next
        // call. Retrofit rejects a base URL that does not end in "/".
        new Retrofit.Builder()
                .baseUrl(NetworkConfig.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                })
                .build()
                .create(AdConfigApi.class)
                .getAdConfig()
                .enqueue(callback);
    }
}
