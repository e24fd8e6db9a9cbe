// Stand-in for okhttputils (com.zhy.http.okhttp): a small working replacement written for this
// project from its callers; the callback that RequestCall.execute drives.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

    /** Turns the HTTP response into the result; runs on a worker thread. */
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    /** Main thread: the request failed, or parseNetworkResponse threw. */
    public abstract void onError(Call call, Exception e, int id);

    /** Main thread: the parsed result. */
    public abstract void onResponse(T response, int id);

    /** Upload progress hook; this replacement does not report progress. */
    public void inProgress(float progress, long total, int id) {
    }
}
