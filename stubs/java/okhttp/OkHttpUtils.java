// Stand-in for the project's older HTTP helper package `okhttp`: a small working replacement
// written for this project from its callers. It shares the builder of the com.zhy.http.okhttp
// replacement, so requests go out through okhttp3 and answers arrive on the main thread.
package okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    /** Starts a POST; finish with build().execute(new JSONCallback() {...}). */
    public static PostFormBuilder post() {
        return com.zhy.http.okhttp.OkHttpUtils.post();
    }
}
