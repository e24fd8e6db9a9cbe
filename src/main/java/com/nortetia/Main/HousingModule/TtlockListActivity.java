/*
 * Lists the lock keys fetched from the server and lets a tap start an unlock. onCreate binds an
 * ArrayAdapter to names, starts the BLE service and then loads keys. A tap shows a progress
 * dialog, registers the key with the application and connects to the key's MAC; nothing in this
 * class dismisses that dialog.
 */
package com.nortetia.Main.HousingModule;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.TTlock.model.Key;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.AppApplication;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * The user's lock keys (key/list), one row per key (its lock's name; names holds the row texts in
 * the order of keys). A tap hands the key to the application and connects to its lock: once
 * connected, the application opens the lock with the key and says so.
 */
public class TtlockListActivity extends BaseAtivity {
    private ListView lv_keys;
    /**
     * keys and names are parallel lists: names at index i is the alias of keys.get(i), and the
     * click handler relies on that to map a row position to its key.
     */
    private ArrayList<Key> keys = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ttlock_list);
        setBack();
        setTopTitle("我的门锁");
        lv_keys = (ListView) findViewById(R.id.lv_keys);
        lv_keys.setEmptyView(findViewById(R.id.tv_empty));
        // The adapter wraps names itself, so rows are refreshed by changing that list and calling
        // notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lv_keys.setAdapter(adapter);
        lv_keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Key key = keys.get(position);
                showProgressDialog("正在开门");
                // The key is handed to the application before connect is called, so it is already
                // registered when the connection result arrives.
                AppApplication.getInstance().addkey(key);
                AppApplication.mTTLockAPI.connect(key.getLockMac());
            }
        });
        AppApplication.mTTLockAPI.startBleService(this);
        loadKeys();
    }

    private void loadKeys() {
        dialog();
        OkHttpUtils.post().url(DSApi.SERVER + "key/list")
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .build().execute(new ObjectCallBack<ArrayList<Key>>(this) {
            @Override
            protected void onSuccessed(BaseBean<ArrayList<Key>> response, int id) {
                dismiss();
                // On 2000 both lists are cleared and refilled together, keeping their indexes
                // aligned. Any other code except 4002 shows the server message; 4002 leaves the
                // list unchanged with no message.
                if (response.code == 2000) {
                    keys.clear();
                    names.clear();
                    keys.addAll(response.data);
                    for (Key key : keys) {
                        names.add(key.getLockAlias());
                    }
                    adapter.notifyDataSetChanged();
                } else if (response.code != 4002) {
                    ToastUtil.show(TtlockListActivity.this, response.msg);
                }
            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {
                // A network failure only closes the loading dialog; the list keeps its previous
                // contents, which are empty on the first load.
                dismiss();
            }
        });
    }
}
