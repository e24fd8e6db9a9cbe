/*
 * Drives the "mine" tab. It shows a header with the user's name, avatar, deposit and balance, plus
 * a menu list whose rows open profile, contract, collection, wallet, invite and settings screens.
 * Each tap first checks the stored token and sends users without one to LoginActivity.
 * hideOrChuXian switches the header between logged-out and logged-in layouts; when a token exists
 * it also fetches the user from user/get. That reply is kept in userInfoBean, filled into the
 * views by setData and passed to the profile and deposit screens. A separate permission flow
 * places a phone call to the number in phone.
 */
package com.nortetia.Frament;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Entity.CustomServiceBean;
import com.nortetia.Entity.UserInfoBean;
import com.nortetia.Main.InviteFriend;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.YaJin;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.MineAdater;
import com.nortetia.base.BaseFragment;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.mine.CollectionActivity;
import com.nortetia.mine.HeTongActivity;
import com.nortetia.mine.SettingActivity;
import com.nortetia.mine.UserInfoActivity;
import com.nortetia.mine.WalletActivity;
import com.nortetia.widget.timeselect.TextUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class MineFragment extends BaseFragment {
    private TextView tv_yu_e, tv_yaJin;
    private ArrayList<CustomServiceBean> mList;
    private TextView mine_user_name, tv_user_score;//用户名，积分
    private Button tv_login;//前往登录
    private ImageView iv_logo;
    private LinearLayout ll_p;
    private View view;
    /**
     * Request code that onRequestPermissionsResult matches to know the answer belongs to the
     * CALL_PHONE request made in askCallPri.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE = 1;
    /**
     * The number that callPhone dials; it starts as an empty string.
     */
    private String phone = "";
    /**
     * The latest user from user/get. It is null until a reply with data arrives, and nothing in
     * this class sets it back to null.
     */
    private UserInfoBean userInfoBean;
    @Override
    public View initView(LayoutInflater inflater) {
        view =inflater.inflate(R.layout.weframet, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        initview();
    }

    @Override
    public void setListener() {

    }
    private void initview() {
        // The listener is attached before the tv_yu_e field is assigned. Both refer to the same
        // view, so onClick still sees the R.id.tv_yu_e id.
        view.findViewById(R.id.tv_yu_e).setOnClickListener(this);//余额
        tv_yaJin = (TextView) view.findViewById(R.id.tv_ya_jin);//押金
        tv_yu_e = (TextView) view.findViewById(R.id.tv_yu_e);
        tv_yaJin.setOnClickListener(this);
        ll_p = (LinearLayout) view.findViewById(R.id.ll_p);
        mList = new ArrayList<>();
        ListView listView = (ListView) view.findViewById(R.id.listview);
        //加载列表
        final MineAdater mineAdater = new MineAdater(getActivity());
        listView.setAdapter(mineAdater);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                 // Without a token any row opens LoginActivity. With a token, the row position
                 // picks the screen, and positions beyond 5 do nothing.
                 if (TextUtil.isEmpty(SpUtil.getInstance(getActivity()).getString(SystemConsts.USER_TOKEN, ""))) {
                     Intent intent = new Intent(getActivity(), LoginActivity.class);
                     startActivity(intent);
                } else {
                     Intent intent = new Intent();
                         switch (i) {
                             case 0:
                                intent.setClass(getActivity(), UserInfoActivity.class);
                                // The profile screen gets the cached user only if one has loaded;
                                // otherwise it receives no entity extra.
                                if (userInfoBean != null) {
                                    intent.putExtra("entity", userInfoBean);
                                }
                                startActivity(intent);
                                break;
                            case 1:
                                 intent.setClass(getActivity(), HeTongActivity.class);
                                 startActivity(intent);
                                 break;
                            case 2:
                                intent.setClass(getActivity(), CollectionActivity.class);
                                startActivity(intent);
                                break;
                            case 3:
                                // Rows 3 and 4 replace the shared Intent with a new one that names
                                // their screen, while the other rows set the class on the existing
                                // Intent.
                                intent=new Intent(getActivity(),WalletActivity.class);
                                startActivity(intent);
                                break;
                            case 4:
                                intent = new Intent(getActivity(), InviteFriend.class);
                                startActivity(intent);
                                break;
                            case 5:
                                intent.setClass(getActivity(), SettingActivity.class);
                                startActivity(intent);
                                break;
                            default:
                                break;
                        }
                    }

            }
                                      }
        );
        //用户名，积分
        mine_user_name = (TextView) view.findViewById(R.id.mine_user_name);
        tv_user_score = (TextView)view.findViewById(R.id.tv_user_score);
        iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
        iv_logo.setOnClickListener(this);
        tv_login = (Button) view.findViewById(R.id.tv_login);
        // Opens login without checking the token, because hideOrChuXian shows this button only
        // when no token is stored.
        tv_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        // Sets the first logged-in or logged-out layout. onResume calls it again, so both calls
        // can start a user fetch.
        hideOrChuXian();
    }
    @Override
    public void onClick(View v) {
        // Same token check as the menu list: any view routed here opens login when no token is
        // stored.
        if (TextUtil.isEmpty(SpUtil.getInstance(getActivity()).getString(SystemConsts.USER_TOKEN, ""))) {
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.iv_logo:
                    intent = new Intent(getActivity(), UserInfoActivity.class);
                    // Unlike the menu row, this adds the extra even while userInfoBean is still
                    // null.
                    intent.putExtra("entity", userInfoBean);
                    startActivity(intent);
                    break;
                case R.id.tv_ya_jin:
                    intent = new Intent(getActivity(), YaJin.class);
                    intent.putExtra("entity", userInfoBean);
                    startActivity(intent);
                    break;
                case R.id.tv_yu_e:
                    intent = new Intent(getActivity(), WalletActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    }

    //加载用户信息
    private void loadUserInfoData() {
        // The progress dialog opened here is closed in onResponse or onFailed.
        dialog();
        // The token is sent as a header, and the body is parsed by Gson into
        // BaseBean<UserInfoBean> using the TypeToken below.
        OkHttpUtils.post()
                .addHeader("token", SpUtil.getInstance(getActivity()).getString(SystemConsts.USER_TOKEN, ""))
                .url(DSApi.SERVER + "user/get")
                .build().execute(new ObjectCallBack<UserInfoBean>(getActivity()) {
            @Override
            public BaseBean<UserInfoBean> parseNetworkResponse(Response response, int id) throws Exception {
                Type type = new TypeToken<BaseBean<UserInfoBean>>() {
                }.getType();
                String res = response.body().string();
                Gson gson = new Gson();
                BaseBean<UserInfoBean> baseBean = gson.fromJson(res, type);
                return baseBean;
            }
            @Override
            protected void onSuccessed(BaseBean<UserInfoBean> response, int id) {
                // This request treats 2000 as success. Any other code shows the server's msg as a
                // toast and keeps the previous userInfoBean.
                if (response.code == 2000) {
                    userInfoBean = response.data;
                    // data can be null even with code 2000. setData dereferences account and user,
                    // so it is skipped then, and also once the fragment has left its activity
                    // (getActivity() is null after detach).
                    if (userInfoBean != null && isAdded())
                        setData();

                } else {
                    ToastUtil.show(context, response.msg);
                }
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
    private void setData() {
        // Both the account and user parts of userInfoBean must be present here, because these
        // lines read fields from each of them.
        tv_yaJin.setText("押金：" + userInfoBean.account.deposit);
        tv_yu_e.setText("余额：" + userInfoBean.account.balance);
        mine_user_name.setText(userInfoBean.user.userName);
        // The avatar URL is IMAGE_DOWNLOAD followed by headPhoto. The placeholder shows while
        // loading and on error, and DiskCacheStrategy.ALL keeps the image in the disk cache.
        Glide.with(getActivity()).load(DSApi.IMAGE_DOWNLOAD + userInfoBean.user.headPhoto).asBitmap().centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.mipmap.takeplace_avatar)
                .placeholder(R.mipmap.takeplace_avatar)
                .into(new BitmapImageViewTarget(iv_logo) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getActivity().getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        iv_logo.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    public void askCallPri() {
        // 如果没有权限，弹框询问允许或拒绝
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, MY_PERMISSIONS_REQUEST_CALL_PHONE);
        }else {
            callPhone();
        }
    }
    /**
     * 直接打电话
     */
    public void callPhone() {
        // ACTION_CALL starts the call directly rather than opening the dialer, which is why it
        // needs the CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE:
                // 再次判断权限是否允许
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    callPhone();
                } else {
                    ToastUtil.showCenterToast(getActivity(),"申请权限失败",Toast.LENGTH_SHORT);
                }
                break;
            default:
                // Request codes this fragment did not issue go to the base implementation.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A Login_Out broadcast switches the header to the logged-out layout right away,
            // without waiting for onResume.
            if(intent.getAction().equals("Login_Out")) {
                hideOrChuXian();
            }
        }
    };

    @Override
    public void onStop() {
        // Pairs with the register in onStart, so this receiver is only active while the fragment
        // is started.
        getActivity().unregisterReceiver(broadcastReceiver);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
        hideOrChuXian();
    }
    /**
     * Both branches keep the avatar visible and the score hidden. Only the logged-in branch shows
     * the name and the ll_p container and starts a fetch, so each call while a token is stored
     * reloads the user.
     */
    private void hideOrChuXian(){
        String token=SpUtil.getInstance(getActivity()).getString(SystemConsts.USER_TOKEN, "");
        if (TextUtils.isEmpty(token)) {
            tv_login.setVisibility(View.VISIBLE);
            iv_logo.setVisibility(View.VISIBLE);
            mine_user_name.setVisibility(View.GONE);
            tv_user_score.setVisibility(View.GONE);
            ll_p.setVisibility(View.GONE);

        } else {
            tv_login.setVisibility(View.GONE);
            iv_logo.setVisibility(View.VISIBLE);
            mine_user_name.setVisibility(View.VISIBLE);
            tv_user_score.setVisibility(View.GONE);
            ll_p.setVisibility(View.VISIBLE);
            loadUserInfoData();
        }
    }
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("Login_Out");
        getActivity().registerReceiver(broadcastReceiver, intentFilter);
    }
}
