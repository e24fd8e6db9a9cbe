// Stand-in for xUtils3 (org.xutils): a small working replacement written for this project from
// its callers. Posts a form through okhttp3 on a worker thread and calls back on the main thread.
package org.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.xutils.common.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {

    private OkHttpClient client;
    private Handler mainHandler;

    /**
     * Sends the form as a POST. On the main thread: onSuccess(body) for a 2xx reply, else
     * onError(cause, false); an exception thrown by onSuccess goes to onError(it, true);
     * onFinished() comes last. No cache is kept, so onCache is never called.
     */
    public void post(RequestParams params, final Callback.CommonCallback<String> callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (String[] p : params.bodyParams) {
            form.add(p[0], p[1]);
        }
        Request request = new Request.Builder().url(params.url).post(form.build()).build();
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(callback, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        deliver(callback, body, null);
                    } else {
                        deliver(callback, null, new IOException("HTTP status " + response.code() + ": " + body));
                    }
                } catch (IOException e) {
                    deliver(callback, null, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliver(final Callback.CommonCallback<String> callback, final String result, final Throwable error) {
        main().post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (error != null) {
                        callback.onError(error, false);
                    } else {
                        try {
                            callback.onSuccess(result);
                        } catch (Throwable t) {
                            Log.e("x.http", "onSuccess threw", t);
                            callback.onError(t, true);
                        }
                    }
                } finally {
                    callback.onFinished();
                }
            }
        });
    }

    private synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient();
        }
        return client;
    }

    private synchronized Handler main() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }
}
