// Stand-in for ShareSDK (a sign-in and share service): not rebuilt, it only lets the project's
// code run. The account a Platform holds after signing in.
package cn.sharesdk.framework;

public class PlatformDb {

    private String userId;

    void setUserId(String userId) {
        this.userId = userId;
    }

    /** The signed-in account's id, or null before sign-in. */
    public String getUserId() {
        return userId;
    }
}
