/*
 * Lets the user pick an area from a list fetched from the server, and returns its name to the
 * calling screen. The list is requested each time the activity is created and appended to the same
 * list AreaAdapter was built with. A tap puts the chosen name under the extra "AreaName", sets
 * UserInfoActivity.RSULT_CODE_AREA as the result code and finishes. Unlike CityPickController,
 * this screen reads and writes no local database.
 */
package com.nortetia.widget.citypicker;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.LogUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.AreaAdapter;
import com.nortetia.base.AppApplication;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.mine.UserInfoActivity;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 区域 城市选择
 */

public class CityPickerActivity extends BaseAtivity {
    /**
     * Passed to AreaAdapter in onCreate and changed in place, followed by notifyDataSetChanged, so
     * the rows and this list keep the same indexes.
     */
    private List<CityBean> data = new ArrayList<CityBean>();
    private AreaAdapter adapter;
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_picker);
        setBack();
        setTopTitle("区域选择");
        listView = (ListView) findViewById(R.id.id_lv_citys);
        adapter = new AreaAdapter(getApplicationContext(), data);
        listView.setAdapter(adapter);
        loadAreaData();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes data directly, which matches the tapped row because the adapter
                // was built on this same list.
                Log.i("TAG", "name=" + data.get(position).getName());
                Intent intent = new Intent();
                intent.putExtra("AreaName", data.get(position).getName());
                setResult(UserInfoActivity.RSULT_CODE_AREA, intent);
                finish();
            }
        });
    }


    private void loadAreaData() {
        // With no network only a toast appears. No dialog opens and the list stays empty.
        if (!CommonUtils.isNetworkAvailable(AppApplication.mContext)) {
            ToastUtil.show(AppApplication.mContext, "请检查网络！");
        } else {
            dialog();
            // Clearing before the request keeps rows from an earlier load from being duplicated
            // when the response is appended.
            data.clear();
            OkHttpUtils.post().url(DSApi.URL_MINE_AREA).build().execute(new ObjectCallBack<ArrayList<CityBean>>(AppApplication.mContext) {
                @Override
                public BaseBean<ArrayList<CityBean>> parseNetworkResponse(Response response, int id) throws Exception {
                    Type type = new TypeToken<BaseBean<ArrayList<CityBean>>>() {
                    }.getType();
                    LogUtil.e(response.toString());
                    BaseBean<ArrayList<CityBean>> returnBean = new Gson().fromJson(response.body().string(), type);
                    return returnBean;

                }

                @Override
                protected void onSuccessed(BaseBean<ArrayList<CityBean>> response, int id) {
                    // Only code 2000 adds rows. Any other code leaves the list empty with no
                    // message.
                    if (response.code == 2000) {
                        data.addAll(response.data);
                        adapter.notifyDataSetChanged();


                    }
                }

                @Override
                protected void onFailed(Call call, Exception e, int id) {
                    dismiss();
                }

                @Override
                public void onResponse(BaseBean<ArrayList<CityBean>> response, int id) {
                    super.onResponse(response, id);
                    // The dialog from loadAreaData is closed here after the base handling, and in
                    // onFailed on error.
                    dismiss();
                }
            });
        }
    }


}
