// Stand-in for ShareSDK (a sign-in and share service): not rebuilt, it only lets the project's
// code run. The Wechat platform's name for ShareSDK.getPlatform.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
