// Stand-in for ShareSDK (a sign-in and share service): not rebuilt, it only lets the project's
// code run. The answer to a Platform action, given on the main thread.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> userInfo);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
