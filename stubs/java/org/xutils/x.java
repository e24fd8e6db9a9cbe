// Stand-in for xUtils3 (org.xutils): a small working replacement written for this project from
// its callers. View injection by reflection; HTTP through okhttp3 with main-thread callbacks.
package org.xutils;

import android.app.Application;

import org.xutils.http.HttpManager;
import org.xutils.view.ViewInjector;

public final class x {

    private static final ViewInjector VIEW = new ViewInjector();
    private static final HttpManager HTTP = new HttpManager();

    public static class Ext {
        /** Nothing to set up in this replacement: the HTTP client is made on first use. */
        public static void init(Application app) {
        }
    }

    public static ViewInjector view() {
        return VIEW;
    }

    public static HttpManager http() {
        return HTTP;
    }
}
