// Stand-in for ShareSDK (a sign-in and share service): not rebuilt, it only lets the project's
// code run. Signing in always succeeds with a fixed account of the platform (its id derived from
// its name). Answers come on the main thread through the PlatformActionListener.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;

public class Platform {

    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;

    Platform(String name) {
        this.name = name;
    }

    public boolean isAuthValid() {
        return db.getUserId() != null;
    }

    /** Forgets the signed-in account. */
    public void removeAccount(boolean removeCookie) {
        db.setUserId(null);
    }

    /** Whether the platform's own app may be used for sign-in; no difference here. */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Signs in when needed and answers with the account's info (account == null: the signed-in
     * user). The id is "unionid" for Wechat and "idstr" for SinaWeibo, as those platforms key it.
     */
    public void showUser(String account) {
        final String userId = name.toLowerCase(Locale.ROOT) + "_user_1";
        db.setUserId(userId);
        final HashMap<String, Object> info = new HashMap<String, Object>();
        info.put("unionid", userId);
        info.put("idstr", userId);
        report(ACTION_USER_INFOR, info);
    }

    private void report(final int action, final HashMap<String, Object> info) {
        final PlatformActionListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onComplete(Platform.this, action, info);
            }
        });
    }
}
