// Stand-in for okhttputils (com.zhy.http.okhttp): a small working replacement written for this
// project from its callers; runs the request on okhttp3's worker threads and hands the result
// to the callback on the Android main thread.
package com.zhy.http.okhttp.request;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {

    private static OkHttpClient client;
    private static Handler mainHandler;

    private final Request request;

    public RequestCall(Request request) {
        this.request = request;
    }

    public Request getOkHttpRequest() {
        return request;
    }

    /**
     * Sends the request. parseNetworkResponse runs on the worker thread; onResponse, or onError
     * (network failure, an HTTP status other than 2xx, or a parse error), runs on the main thread.
     */
    public <T> void execute(final Callback<T> callback) {
        final int id = 0;
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, call, e, id);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("request failed, HTTP status " + response.code());
                    }
                    final T result = callback.parseNetworkResponse(response, id);
                    main().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResponse(result, id);
                        }
                    });
                } catch (Exception e) {
                    fail(callback, call, e, id);
                } finally {
                    response.close();
                }
            }
        });
    }

    private static void fail(final Callback<?> callback, final Call call, final Exception e, final int id) {
        main().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e, id);
            }
        });
    }

    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private static synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
