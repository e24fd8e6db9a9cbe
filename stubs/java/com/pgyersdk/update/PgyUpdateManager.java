// Stand-in for the Pgyer SDK (an app-update service): not rebuilt, it only lets the project's
// code run. The check always reports "no update", on the main thread.
package com.pgyersdk.update;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PgyUpdateManager {

    public static void register(Activity activity, String name, final UpdateManagerListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoUpdateAvailable();
            }
        });
    }
}
