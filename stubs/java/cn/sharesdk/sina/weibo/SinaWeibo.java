// Stand-in for ShareSDK (a sign-in and share service): not rebuilt, it only lets the project's
// code run. The SinaWeibo platform's name for ShareSDK.getPlatform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
