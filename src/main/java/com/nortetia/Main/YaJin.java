/*
 * Shows the user's deposit and one button that either refunds it or opens PayYaJin to pay one.
 * onCreate first shows the amount from the "entity" extra. onResume calls loadUserInfoData, which
 * fetches user/get and sets fee, the amount text and the button label. When fee is above zero, the
 * button opens a yes/no dialog, and "是" runs tuiYaJin, which posts deposit/refund. On code 2000 it
 * reloads the account, so the screen follows the refund.
 */
package com.nortetia.Main;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Entity.UserInfoBean;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.activity.PayYaJin;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;

import java.lang.reflect.Type;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class YaJin extends BaseAtivity implements View.OnClickListener{
    private TextView tv_yaJin;
    private Button tv_tuiHuan;
    private TextView title;//标题
    private FrameLayout leftView;
    /**
     * Starts at 0 and changes only after a successful loadUserInfoData. Until then, the button
     * opens payment even if the extra showed a deposit.
     */
    private float fee=0;
    /**
     * Taken from the "entity" extra and used only for the first amount text.
     */
    private UserInfoBean userInfoBean;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ya_jin);
        leftView=(FrameLayout) findViewById(R.id.back);
        tv_tuiHuan =(Button)findViewById(R.id.bt_tuiHuan);

        tv_tuiHuan.setOnClickListener(this);
        leftView.setVisibility(View.VISIBLE);
        leftView.setOnClickListener(this);
        title =(TextView)findViewById(R.id.tv_name);
        tv_yaJin =(TextView)findViewById(R.id.textView);
        title.setVisibility(View.VISIBLE);
        title.setText("押金");
        // The amount text is set first from the "entity" extra; loadUserInfoData sets it again.
        userInfoBean=(UserInfoBean)getIntent().getSerializableExtra("entity");
        if(userInfoBean!=null)
        tv_yaJin.setText(userInfoBean.account.deposit +"");


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_tuiHuan:
                // fee decides the action: for example, 99.0 asks to refund, while 0 or less goes
                // to PayYaJin.
                if(fee>0){
                    call();
                }else{
                    Intent intent=new Intent(getApplicationContext(),PayYaJin.class);
                    startActivity(intent);
                }
                break;
            case R.id.back:
                finish();
                break;
        }
    }
    /**
     * Reuses the call_dialog layout with new texts. "是" closes the dialog and starts the refund,
     * and "否" only closes it.
     */
    public void call() {

        final Dialog dialog = new Dialog(this, R.style.dialog);
        //实例化xml view
        final View viewcall = LayoutInflater.from(this).inflate(R.layout.call_dialog, null,
                true);
        //获取控件
        TextView title=(TextView) viewcall.findViewById(R.id.tv_title);
        Button  bt_call =(Button) viewcall.findViewById(R.id.bt_call);
        Button bt_cancell=(Button) viewcall.findViewById(R.id.bt_cancell);
        title.setText("是否退还押金 ？");
        bt_call.setText("是");
        bt_cancell.setText("否");
        bt_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                dialog.dismiss();
                tuiYaJin();
            }
        });
        bt_cancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(viewcall);
        dialog.show();
    }

    /**
     * Posts the refund with the stored token, or an empty token when none is saved. On code 2000
     * the user info is reloaded, so the amount, fee and the button label follow the refund.
     */
    private void tuiYaJin(){
        dialog();
        OkHttpUtils.post()
                .url(DSApi.SERVER+ "deposit/refund")
                .addHeader("token",SpUtil.getInstance(this).
                        getString(SystemConsts.USER_TOKEN,""))
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {

                        // A network failure only logs and closes the loading dialog, with no
                        // message to the user.
                        Log.i("TAG","e="+e.getMessage());
                        dismiss();
                    }

                    @Override
                    public void onResponse(JSONObject response) {

                        Log.i("TAG","response="+response.toString());
                        dismiss();
                        try {
                            // 4002 is checked first and opens LoginActivity; any other code toasts
                            // msg.
                            if(response.getString("code").equals("4002")){
                                ToastUtil.showCenterToast(YaJin.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent=new Intent();
                                intent.setClass(YaJin.this, LoginActivity.class);
                                startActivity(intent);
                            }else {
                                ToastUtil.show(getApplicationContext(),response.getString("msg"));
                                if(response.getString("code").equals("2000")) loadUserInfoData();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reloads the account. On code 2000, the amount, fee and the button label follow the deposit,
     * e.g. 99.0 gives "退还" and 0 gives "充值". The loading dialog is closed in onResponse or onFailed.
     */
    private void loadUserInfoData() {
        dialog();
        // This request uses the com.zhy OkHttpUtils with an ObjectCallBack. parseNetworkResponse
        // turns the body into a BaseBean before the success or failure callbacks run.
        com.zhy.http.okhttp.OkHttpUtils
                .post()
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN,""))
                .url(DSApi.SERVER + "user/get")
                .build()
                .execute(new ObjectCallBack<UserInfoBean>(getApplicationContext()) {
                    @Override
                    public BaseBean<UserInfoBean> parseNetworkResponse(Response response, int id) throws Exception {
                        // The anonymous TypeToken keeps the generic argument, so Gson builds a
                        // UserInfoBean inside data instead of a plain map.
                        Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                        }.getType();
                        // An OkHttp response body can be read only once, so the text is kept in
                        // result before parsing.
                        String result = response.body().string();
                        BaseBean<UserInfoBean> baseBean = new Gson().fromJson(result, type);
                        return baseBean;
                    }

                    @Override
                    protected void onSuccessed(BaseBean<UserInfoBean> response, int id) {
                        // Here the code is compared as a number, while tuiYaJin compares it as a
                        // string.
                        if (response.code == 2000) {
                            fee=response.data.account.deposit;
                            tv_yaJin.setText(fee + "");
                            if (fee > 0) {
                                tv_tuiHuan.setText("退还");
                            } else {
                                tv_tuiHuan.setText("充值");
                            }
                        }else { ToastUtil.show(getApplicationContext(),response.msg);}
                    }

                    @Override
                    protected void onFailed(Call call, Exception e, int id) {
                        dismiss();
                    }

                    @Override
                    public void onResponse(BaseBean<UserInfoBean> response, int id) {
                        super.onResponse(response, id);
                        dismiss();

                    }
                });
    }
    /**
     * Runs on first display and on every return, including coming back from PayYaJin, so the
     * amount and button label are refreshed each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfoData();
    }

}
