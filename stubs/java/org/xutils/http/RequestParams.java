// Stand-in for xUtils3 (org.xutils): a small working replacement written for this project from
// its callers. The URL and form fields of a request sent by x.http().
package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    final String url;
    final List<String[]> bodyParams = new ArrayList<>();

    public RequestParams(String url) {
        this.url = url;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new String[]{name, value});
    }
}
