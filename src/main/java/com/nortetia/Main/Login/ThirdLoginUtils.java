/*
 * Signs a user in through QQ, WeChat or Weibo using ShareSDK, then trades the platform identity
 * for an app token. login drops any stored authorization and asks the platform for user info. When
 * that info arrives, it picks a type code and a key and passes both to loginPlus on the UI thread.
 * loginPlus posts them to the server and acts on the reply code: it either stores the token, posts
 * a logged-in event and opens MainActivity, or opens phone registration, or shows the server's
 * message.
 */
package com.nortetia.Main.Login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.nortetia.Main.MainActivity;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.AppApplication;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;
import com.nortetia.mine.entity.EventIsLogined;

import java.util.HashMap;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdLoginUtils {
    /**
     * Platform names for login. The name passed in is compared against WECHAT and WEIBO to choose
     * the type code and the key field, and any other name takes the default.
     */
    public static final String qq = QQ.NAME;
    public static final String WECHAT = Wechat.NAME;
    public static final String WEIBO = SinaWeibo.NAME;

    /**
     * 第三方登录
     *
     * @param name
     * @param flag
     */
    public static void login(final Context context, final String name, int flag) {
        // A still-valid authorization is removed first, so each call goes through authorization
        // again.
        final Platform plat = ShareSDK.getPlatform(name);
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
        }
        plat.SSOSetting(false);
        plat.setPlatformActionListener(new PlatformActionListener() {
            /**
             * 操作成功的时候调用
             * @param platform 操作的哪一个平台
             * @param action  那个行为
             * @param userInfo 平台返回的数据
             */

            @Override
            public void onComplete(final Platform platform, int action, final HashMap<String, Object> userInfo) {
                // Only the user-info action goes on to the server. Results are handled only when
                // context is an Activity, because runOnUiThread needs one; with any other context
                // nothing happens and no message shows.
                if (action == Platform.ACTION_USER_INFOR) {  //是不是获得了用户资源
                    if (context instanceof Activity) {  //context是不是Activity或者他的子类
                        Activity activity = (Activity) context;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                //通过name来辨别用户点击了哪一个平台,进行相应的操作
                                String key;
                                // Example: WECHAT gives type "2" with the key from userInfo
                                // "unionid". WEIBO gives "3" with "idstr". Any other name, QQ
                                // included, gives "1" with the user id kept in the platform
                                // database.
                                String type = "1";
                                if (name.equals(WECHAT)) {
                                    type = "2";
                                } else if (name.equals(WEIBO)) {
                                    type = "3";
                                }
                                if (name.equals(WECHAT)) {
                                    key = userInfo.get("unionid").toString();
                                } else if (name.equals(WEIBO)) {
                                    key = userInfo.get("idstr").toString();
                                } else {
                                    key = platform.getDb().getUserId();
                                }
                                loginPlus(key, type, context);
                                Log.e("ttt", "key" + key);
                            }
                        });
                    }
                }

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                // Failure and cancel messages use the application context, so they do not depend
                // on the caller's context.
                ToastUtil.showCenterToast(AppApplication.mContext, "授权失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtil.showCenterToast(AppApplication.mContext, "取消授权", Toast.LENGTH_SHORT);
            }
        });
        // Starts authorization and the user-info request. The outcome comes back through the
        // listener set above.
        plat.showUser(null);
    }

    /**
     * 第三方登录验证
     *
     * @param context
     */
    public static void loginPlus(String openid, String type, final Context context) {
        // Sends openid and type as form fields. The caller's context is kept for saving
        // preferences and starting the next screen.
        String url = DSApi.SERVER + "user/loginPlus";
        Map<String, String> param = new HashMap<>();
        param.put("openid", openid);
        param.put("type", type);
        OkHttpUtils.post().url(url).params(param).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showCenterToast(AppApplication.mContext, "网络连接失败！", Toast.LENGTH_LONG);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("第三方登录" + response.toString());
                    // On "2000" the data field is saved as the token and IS_LOGINED is set before
                    // the event is posted, so subscribers that read preferences already see the
                    // logged-in state.
                    if (response.getString("code").equals("2000")) {
                        SpUtil.getInstance(context).putString(SystemConsts.USER_TOKEN, response.getString("data") + "");
                        SpUtil.getInstance(context).putBoolean(SystemConsts.IS_LOGINED, true);
                        final EventIsLogined eventIsLogined = new EventIsLogined();
                        eventIsLogined.isLogined = true;
                        EventBus.getDefault().post(eventIsLogined);
                        Intent intent = new Intent();
                        intent.setClass(context, MainActivity.class);
                        context.startActivity(intent);
                    } else if (response.getString("code").equals("4003")) {
                        Intent intent = new Intent();
                        intent.setClass(context, RegisterphoneActivity.class);
                        intent.putExtra("openid", openid);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    } else {
                        ToastUtil.showCenterToast(AppApplication.mContext, response.getString("msg") + "", Toast.LENGTH_LONG);
                    }
                } catch (JSONException e) {
                    // A reply missing code, data or msg ends here and is only printed, with no
                    // message to the user.
                    e.printStackTrace();
                }
            }

        });
    }


}
