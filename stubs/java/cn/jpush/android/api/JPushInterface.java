// Stand-in for the JPush SDK (a push service): not rebuilt, it only lets the project's code run.
// Nothing is registered, no message ever arrives and setAlias never answers.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void setAlias(Context context, String alias, TagAliasCallback callback) {
    }
}
