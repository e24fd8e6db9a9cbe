// Stand-in for xUtils3 (org.xutils): a small working replacement written for this project from
// its callers. Posts a form through the com.zhy.http.okhttp replacement (okhttp3 on a worker
// thread) and calls back on the main thread.
package org.xutils.http;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import org.xutils.common.Callback;

import okhttp3.Call;
import okhttp3.Response;

public class HttpManager {

    /**
     * Sends the form as a POST. On the main thread: onSuccess(body) for a 2xx reply, else
     * onError(cause, false); an exception thrown by onSuccess goes to onError(it, true);
     * onFinished() comes last. No cache is kept, so onCache is never called.
     */
    public void post(RequestParams params, final Callback.CommonCallback<String> callback) {
        PostFormBuilder form = OkHttpUtils.post().url(params.url);
        for (String[] p : params.bodyParams) {
            form.addParams(p[0], p[1]);
        }
        form.build().execute(new com.zhy.http.okhttp.callback.Callback<String>() {
            @Override
            public String parseNetworkResponse(Response response, int id) throws Exception {
                return response.body().string();
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                try {
                    callback.onError(e, false);
                } finally {
                    callback.onFinished();
                }
            }

            @Override
            public void onResponse(String body, int id) {
                try {
                    callback.onSuccess(body);
                } catch (Throwable t) {
                    Log.e("x.http", "onSuccess threw", t);
                    callback.onError(t, true);
                } finally {
                    callback.onFinished();
                }
            }
        });
    }
}
