package com.nortetia.Main.HousingModule;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.nortetia.Main.BaseAtivity;
import com.nortetia.R;
import com.nortetia.TTlock.model.Key;
import com.nortetia.base.AppApplication;

import java.util.ArrayList;

/**
 * The user's lock keys, one row per key (its lock's address; names holds the row texts in the
 * order of keys). A tap hands the key to the application, which opens the lock with it.
 */
public class TtlockListActivity extends BaseAtivity {
    private ListView lv_keys;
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
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        lv_keys.setAdapter(adapter);
        lv_keys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppApplication.getInstance().addkey(keys.get(position));
            }
        });
    }
}
