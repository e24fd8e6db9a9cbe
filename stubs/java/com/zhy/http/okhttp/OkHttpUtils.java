// Stand-in for okhttputils (com.zhy.http.okhttp): a small working replacement written for this
// project from its callers; sends real requests through okhttp3.
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.PostFormBuilder;

public class OkHttpUtils {

    /** Starts a POST: form fields, or multipart once a file is added. */
    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }
}
