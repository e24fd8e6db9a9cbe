/*
 * Collects and submits the user's real name and ID card number as the first step of identity
 * verification. onCreate loads the current profile from URL_MINE_USERINFO and prefills both
 * fields, which stay editable only for certification status "0" or "3". The title bar's "下一步"
 * action calls submitInfo, which checks both fields and posts them to URL_MINE_USERINFO_UPDATE. On
 * code 2000 it opens IdentStepTwoActivity with the profile object and closes this screen.
 */
package com.nortetia.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Entity.UserInfoBean;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Tool.CardIdCheck;
import com.nortetia.Util.LogUtil;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 功能：实名认证
 */
public class IdentStepOneActivity extends BaseAtivity implements View.OnClickListener {

  private EditText name, card;
  /**
   * Profile from the load request: null until that request succeeds, and it is the object handed
   * to IdentStepTwoActivity.
   */
  private UserInfoBean userInfoBean;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_ident_step_one);
    setBack();
    setTopTitle("实名认证");
    setRightTv("下一步", new View.OnClickListener() {
      @Override public void onClick(View v) {
        submitInfo();
      }
    });
    name = (EditText) findViewById(R.id.et_name);
    card = (EditText) findViewById(R.id.et_card);
    loadUserInfoData();
  }

  /**
   * Routes clicks on R.id.right_view to submitInfo, the same action as the listener given to
   * setRightTv.
   */
  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.right_view:
        submitInfo();
        break;
    }
  }

  private void loadUserInfoData() {
    OkHttpUtils.post()
        .url(DSApi.URL_MINE_USERINFO)
        .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
        .build()
        .execute(new ObjectCallBack<UserInfoBean>(this) {
          @Override
          public BaseBean<UserInfoBean> parseNetworkResponse(Response response, int id)
              throws Exception {
            Type type = new TypeToken<BaseBean<UserInfoBean>>() {
            }.getType();
            BaseBean<UserInfoBean> baseBean = new Gson().fromJson(response.body().string(), type);
            return baseBean;
          }

          @Override protected void onSuccessed(BaseBean<UserInfoBean> response, int id) {
            userInfoBean = response.data;
            setView();
          }

          // A failed load leaves both fields blank and userInfoBean null; submitting still works,
          // but the next screen then receives a null extra.
          @Override protected void onFailed(Call call, Exception e, int id) {

          }
        });
  }

  private void setView() {
    if (userInfoBean != null) {
      // A null or empty name or card number is shown as blank text.
      name.setText(TextUtils.isEmpty(userInfoBean.user.trueName) ? "" : userInfoBean.user.trueName);
      card.setText(
          TextUtils.isEmpty(userInfoBean.user.idcardNum) ? "" : userInfoBean.user.idcardNum);
      // Status "0" or "3" unlocks both fields; any other value locks them, though their prefilled
      // text is still submitted.
      if (userInfoBean.user.certification.equals("0") || userInfoBean.user.certification.equals(
          "3")) {
        name.setEnabled(true);
        name.setFocusable(true);
        name.requestFocus();
        card.setEnabled(true);
        card.setFocusable(true);
        // The card field requests focus last, so it ends up holding the focus.
        card.requestFocus();
      } else {
        name.setEnabled(false);
        card.setEnabled(false);
      }
    }
  }

  private void submitInfo() {
    final String trueName = name.getText().toString().trim();
    final String cardNo = card.getText().toString().trim();
    CardIdCheck cardIdCheck = new CardIdCheck();
    // The edited name is written into the bean before validation, so the bean changes even when a
    // check below stops the submit.
    if (userInfoBean != null) {
      userInfoBean.user.trueName = trueName;
    }
    if (TextUtils.isEmpty(trueName) || TextUtils.isEmpty(cardNo)) {
      ToastUtil.showCenterToast(this, "您的真实姓名和证件号须同时填写以便完成认证～", Toast.LENGTH_SHORT);
      return;
    } else {
      // CardIdCheck.verify checks the number's format; a failure stops here before any request is
      // sent.
      if (!cardIdCheck.verify(cardNo)) {
        ToastUtil.showCenterToast(this, "身份证格式不正确～", Toast.LENGTH_SHORT);
        return;
      }
    }
    final PostFormBuilder builder = OkHttpUtils.post()
        .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
        .url(DSApi.URL_MINE_USERINFO_UPDATE);
    builder.addParams("trueName", trueName);
    builder.addParams("idcardNum", cardNo);
    // build() runs twice, once to log the request and once to send it.
    LogUtil.e(builder.build().getOkHttpRequest().toString());
    dialog();
    builder.build().execute(new ObjectCallBack(this) {
      @Override protected void onSuccessed(BaseBean response, int id) {
        dismiss();
        // Any code other than 2000 shows the server's msg and keeps the user on this screen.
        if (response.code == 2000) {
          Intent intent = new Intent();
          intent.setClass(IdentStepOneActivity.this, IdentStepTwoActivity.class);
          intent.putExtra("UserInfoBean", userInfoBean);
          startActivity(intent);
          // finish removes this step from the back stack, so pressing Back on step two does not
          // return here.
          finish();
        } else {
          ToastUtil.show(getApplicationContext(), response.msg);
        }
      }

      @Override protected void onFailed(Call call, Exception e, int id) {
        dismiss();
      }

      @Override public void inProgress(float progress, long total, int id) {
      }
    });
  }
}
