// Stand-in for the Pgyer SDK (a crash-report service): not rebuilt, it only lets the project's
// code run. Nothing is reported anywhere.
package com.pgyersdk.crash;

import android.content.Context;

public class PgyCrashManager {

    public static void register(Context context) {
    }
}
