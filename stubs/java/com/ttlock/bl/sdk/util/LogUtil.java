// Stand-in for the TTLock SDK (a Bluetooth door lock: a device): not rebuilt, it only lets the
// project's code run. Its debug log, written to logcat when asked.
package com.ttlock.bl.sdk.util;

import android.util.Log;

public class LogUtil {

    public static void d(String msg, boolean show) {
        if (show) {
            Log.d("TTLock", msg);
        }
    }
}
