/*
 * Invite-friends screen. onCreate binds views and an adapter over the data list, then posts to the
 * index/friends endpoint with the stored user token. The response is parsed with Gson into
 * BaseBean<InviteFriendEntity>. When the code is 2000, the entity is kept and setData fills the
 * invite code, count, reward and friend list. The share button passes that entity to ShareUtil.
 */
package com.nortetia.Main;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Entity.InviteFriendEntity;
import com.nortetia.Entity.InviteInnerEntity;
import com.nortetia.R;
import com.nortetia.Util.ShareUtil;
import com.nortetia.Util.SpUtil;
import com.nortetia.adapter.InviteFriendAdapter;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 邀请好友
 */
public class InviteFriend extends BaseAtivity implements View.OnClickListener {

    private Button bt_invite;
    private ListView listView;
    private InviteFriendAdapter adapter;
    /**
     * The adapter keeps this same list instance, so setData changes it in place and notifies; it
     * is never replaced.
     */
    private List<InviteInnerEntity.mUser> data = new ArrayList<>();
    private TextView tv_code;
    private TextView tv_count;
    private TextView tv_money;
    /**
     * Stays null until a successful response arrives, so tapping share before then passes null to
     * ShareUtil.
     */
    private InviteFriendEntity entity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_friend);
        setBack();
        setTopTitle("邀请好友");
        innitView();
        setListener();
        getData();
    }

    private void innitView() {
        bt_invite = (Button) findViewById(R.id.bt_invite);
        tv_code = (TextView) findViewById(R.id.tv_code);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_money = (TextView) findViewById(R.id.tv_money);

        listView = (ListView) findViewById(R.id.list);
        adapter = new InviteFriendAdapter(this, data);
        listView.setAdapter(adapter);
    }

    private void setListener() {
        bt_invite.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_invite:
                ShareUtil.showMyShare(this, entity);
                break;
        }
    }

    private void getData() {
        // The loading dialog stays up until onFailed or onResponse calls dismiss().
        dialog();
        // With no saved token, the header is sent as an empty string.
        OkHttpUtils.post().url(DSApi.SERVER + "index/friends")
                .addHeader("token", SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN, ""))
                .build().execute(new ObjectCallBack<InviteFriendEntity>() {
            @Override
            public BaseBean parseNetworkResponse(Response response, int id) throws Exception {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds an
                // InviteFriendEntity inside data instead of a map.
                Type type = new TypeToken<BaseBean<InviteFriendEntity>>() {
                }.getType();
                // The response body can be read only once. It is logged and then parsed from this
                // string.
                String json = response.body().string();
                Log.i("TAG", "frind=" + json);
                BaseBean<InviteFriendEntity> baseBean = new Gson().fromJson(json, type);
                return baseBean;
            }

            @Override
            protected void onSuccessed(BaseBean response, int id) {

            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {

                dismiss();
            }

            @Override
            public void onResponse(BaseBean<InviteFriendEntity> response, int id) {
                super.onResponse(response, id);
                dismiss();
                // Any other code only closes the loading dialog and leaves the views and list as
                // they were.
                if (response.code == 2000) {
                    entity = response.data;
                    setData();
                }
            }
        });
    }

    private void setData() {
        data.clear();
        Log.i("TAG", "regCode=" + entity.regCode);
        tv_code.setText(entity.regCode);
        tv_count.setText(entity.userCount);
        // The reward is shown with the 元 suffix appended.
        tv_money.setText(entity.reward + "元");
        // entity.users and its list must be non-null here, or this throws.
        data.addAll(entity.users.list);
        adapter.notifyDataSetChanged();
    }
}
