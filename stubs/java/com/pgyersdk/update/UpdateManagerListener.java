// Stand-in for the Pgyer SDK (an app-update service): not rebuilt, it only lets the project's
// code run. The answer to PgyUpdateManager.register; this stand-in only ever reports no update.
package com.pgyersdk.update;

import android.app.Activity;

public abstract class UpdateManagerListener {

    /** resultJson: {"code":"0","data":{"downloadURL":...}}. Never called by this stand-in. */
    public abstract void onUpdateAvailable(String resultJson);

    public abstract void onNoUpdateAvailable();

    /** Would download the new version; there is never one here, so it does nothing. */
    public static void startDownloadTask(Activity activity, String url) {
    }
}
