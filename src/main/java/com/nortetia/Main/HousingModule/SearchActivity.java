/*
 * Search entry screen: the user types a keyword or picks one from their search history on the
 * server, and either choice opens HousingActivity with it as the "dishName" extra and closes this
 * screen. History is fetched from house/searchHistory on each resume, but only when a user token
 * is stored; without one the history area is hidden. The clear button calls
 * house/clearSearchHistory and, on success, fetches the history again through Getdata so the list
 * shows what the server now holds. A 4002 reply from either endpoint opens LoginActivity.
 */
package com.nortetia.Main.HousingModule;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nortetia.Entity.SearchHistoryModol;
import com.nortetia.Frament.HousingActivity;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.Util.ToastUtils;
import com.nortetia.adapter.SearchAdater;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;
import com.nortetia.widget.timeselect.TextUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseAtivity implements View.OnClickListener {
    private EditText et_name;
    private Button qchu;//清除
    private LinearLayout search;
    private ListView lv_hous_search;
    private SearchAdater searchAdater;
    private RelativeLayout rl_history;//历史记录
    /**
     * Each history response replaces this list; the clear button checks it to decide whether a
     * server call is needed, and item clicks index into it.
     */
    private ArrayList<SearchHistoryModol> searchHistoryModols=new ArrayList<>();//历史列表
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setBack();
        setTopTitle("搜索");
        intview();
    }

    private void intview() {
        rl_history= (RelativeLayout) findViewById(R.id.rl_history);
        lv_hous_search= (ListView) findViewById(R.id.lv_hous_search);
        qchu= (Button) findViewById(R.id.qchu);//清除
        qchu.setOnClickListener(this);
        search= (LinearLayout) findViewById(R.id.search);
        search.setOnClickListener(this);
        et_name= (EditText) findViewById(R.id.et_name);
        // Prefills the box with the "name" extra, for example the keyword of a previous search;
        // with no extra the box stays empty.
        et_name.setText(getIntent().getStringExtra("name"));
    }
    /**
     * Posts with only the token header and no parameters; the reply's data array becomes
     * searchHistoryModols.
     */
    private void Getdata() {
        String url= DSApi.SERVER + "house/searchHistory";
        OkHttpUtils.post().url(url).addHeader("token",SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN,"")).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showCenterToast(SearchActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
            }
            @Override
            public void onResponse(JSONObject response) {
                Log.i("TAG", "history=" + response.toString());
                try {
                    System.out.println("列表"+response.toString());
                    if(response.getString("code").equals("2000")){
                        Gson gson=new Gson();
                        // The TypeToken gives Gson the element type of the list, which a plain
                        // List class would not carry.
                        searchHistoryModols=gson.fromJson(response.getString("data"), new TypeToken<List<SearchHistoryModol>>() {}.getType());
                        // A null result (no history) empties the list.
                        if (searchHistoryModols!=null){
                            searchAdater=new SearchAdater(SearchActivity.this,searchHistoryModols);
                            lv_hous_search.setAdapter(searchAdater);
                            lv_hous_search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent(getApplicationContext(),HousingActivity.class);
                                    // The tapped row's keyword is sent exactly as a typed search
                                    // would be.
                                    intent.putExtra("dishName",searchHistoryModols.get(position).getKeyword());
                                    startActivity(intent);
                                    // Finishing here means going back from the results skips this
                                    // screen.
                                    finish();
                                }
                            });
                        } else {
                            lv_hous_search.setAdapter(null);
                        }

                    }else if (response.getString("code").equals("4002")){
                        ToastUtil.showCenterToast(SearchActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                        Intent intent= new Intent();
                        intent.setClass(SearchActivity.this,LoginActivity.class);
                        intent.putExtra("fromActivity", clazzName);
                        startActivity(intent);
                    }else {
                        ToastUtil.showCenterToast(SearchActivity.this, response.getString("msg")+"", Toast.LENGTH_LONG);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.search://搜索
                // Only an exactly empty box is refused, so a keyword of spaces alone is still
                // searched.
                if (!et_name.getText().toString().equals("")){
                    Intent intent=new Intent(getApplicationContext(),HousingActivity.class);
                    intent.putExtra("dishName",et_name.getText().toString());
                    startActivity(intent);
                    finish();
                }else {
                    ToastUtil.showCenterToast(this,"请输入你要搜索的信息",Toast.LENGTH_SHORT);
                }
                break;
            case R.id.qchu://清除
                // With nothing loaded, for example when no token is stored and the history was
                // never fetched, no request is sent and success is reported at once.
                if (searchHistoryModols!=null && searchHistoryModols.size()>0){
                    Detal();
                }else {
                    ToastUtils.show(getApplicationContext(), "清除完成！");
                }
                break;
        }
    }

    /**
     * Asks the server to delete the stored history; the list on screen changes only through the
     * Getdata call on success.
     */
    private void Detal() {
        String url= DSApi.SERVER + "house/clearSearchHistory";
        OkHttpUtils.post().url(url).addHeader("token",SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN,"")).build().execute(new JSONCallback() {
            @Override
            public void onError(Call call, Exception e) {
                ToastUtil.showCenterToast(SearchActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
            }
            @Override
            public void onResponse(JSONObject response) {
                try {
                    System.out.println("列表"+response.toString());
                    if(response.getString("code").equals("2000")){

                        // Fetching the history again lets the list show what the server now holds
                        // instead of being emptied here.
                        Getdata();
                        ToastUtil.showCenterToast(SearchActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                    }else if (response.getString("code").equals("4002")){
                        ToastUtil.showCenterToast(SearchActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                        Intent intent= new Intent();
                        intent.setClass(SearchActivity.this,LoginActivity.class);
                        startActivity(intent);
                    }else {
                        ToastUtil.showCenterToast(SearchActivity.this, response.getString("msg")+"", Toast.LENGTH_LONG);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the user comes back from LoginActivity, so the history shows and
        // loads once a token has been saved.
        if (TextUtil.isEmpty(SpUtil.getInstance(getApplicationContext()).getString(SystemConsts.USER_TOKEN,""))){
            rl_history.setVisibility(View.GONE);
        }else {
            rl_history.setVisibility(View.VISIBLE);
            Getdata();
        }
    }
}
