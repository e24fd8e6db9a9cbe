// Stand-in for ShareSDK (a sign-in and share service): not rebuilt, it only lets the project's
// code run. The QQ platform's name for ShareSDK.getPlatform.
package cn.sharesdk.tencent.qq;

public class QQ {
    public static final String NAME = "QQ";
}
