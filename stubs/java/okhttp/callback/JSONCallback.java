// Stand-in for the project's older HTTP helper package `okhttp`: a small working replacement
// written for this project from its callers. The older callback shape (no request id): the
// reply body is read as one JSON object on the worker thread and handed over on the main thread.
package okhttp.callback;

import com.zhy.http.okhttp.callback.Callback;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

public abstract class JSONCallback extends Callback<JSONObject> {

    /** Main thread: the request failed, or the body was not a JSON object. */
    public abstract void onError(Call call, Exception e);

    /** Main thread: the reply body as a JSON object. */
    public abstract void onResponse(JSONObject response);

    @Override
    public JSONObject parseNetworkResponse(Response response, int id) throws Exception {
        return new JSONObject(response.body().string());
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        onError(call, e);
    }

    @Override
    public void onResponse(JSONObject response, int id) {
        onResponse(response);
    }
}
