/*
 * Routes GET requests through one AsyncHttpClient shared by all callers; the Context, parameters
 * and handler are passed through unchanged.
 */
package com.fennolor.art.studio.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

/** Shared asynchronous HTTP client for file downloads. */
public class ApiClient {

    /**
     * Created once when the class loads and reused by every request.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static void get(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        client.get(context, url, params, handler);
    }
}
