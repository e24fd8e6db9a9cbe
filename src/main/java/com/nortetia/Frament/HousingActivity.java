/*
 * Shows a paged list of rental listings that the user can narrow by category, area, rental type,
 * monthly rent, room count and a search keyword. Each filter lives in a plain string field
 * (classId, areaId, type, minMonthRent/maxMonthRent, roomNum, dishName), and getHousing posts all
 * of them to the house/list endpoint, then appends the returned page to lvlist. A popup item click
 * updates its field, resets pageNumber to 1 and calls getHousing. The filter panel's rent and room
 * buttons only set fields, and its confirm or clear button starts the fetch. Pull-down reloads
 * page 1 and pull-up asks for the next page. The area popup is filled once by getArea, which puts
 * a whole-city row at the top, and intview builds every popup before any header click can show
 * one.
 */
package com.nortetia.Frament;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.HousinItemModol;
import com.nortetia.Entity.HousingModol;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.Main.HousingModule.SearchActivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.HourAdater;
import com.nortetia.adapter.HourpriceAdater;
import com.nortetia.adapter.HourxiezilouAdater;
import com.nortetia.adapter.HourzujinAdater;
import com.nortetia.adapter.QuYuAdapter;
import com.nortetia.base.DSApi;
import com.nortetia.base.ObjectCallBack;
import com.nortetia.base.SystemConsts;
import com.nortetia.base.bean.BaseBean;
import com.nortetia.widget.citypicker.CityBean;
import com.nortetia.widget.timeselect.TextUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The header, search box, clear button and back button are handled by this class's onClick. The
 * filter panel's rent and room buttons go through myListener instead.
 */
public class HousingActivity extends BaseAtivity implements View.OnClickListener {

    private FrameLayout back;
    private LinearLayout hour_xiezilou, hour_price;
    private LinearLayout hour_sort, hour_add;
    private TextView xiezilou_tv, adder_name;
    private ImageView xiezilou_img, zuj_img, paixun_img, add_img;
    private TextView paix_tv, tv_add, zuj_tv;
    private ListView lv_hour_xiezilou, lv_hour_sort, lv_add, lv_shi;
    private FrameLayout adder;
    private HourxiezilouAdater hourxiezilouAdater;
    private PullToRefreshListView lv_hour_fy;
    private HourAdater hourAdater;
    private HourpriceAdater hourpriceAdater;
    private HourzujinAdater addAdapter;
    private HourzujinAdater shiAdapter;
    /**
     * Backing list shared with hourAdater. The item click indexes into it, so it must match what
     * the adapter shows. It is cleared only when page 1 is requested, and later pages are
     * appended.
     */
    private ArrayList<HousinItemModol> newlist = new ArrayList<>();
    private ArrayList<HousinItemModol> lvlist = new ArrayList<>();
    /**
     * The index into classNames is classId + 1: "全部" at index 0 stands for "-1", "商业办公" for "0"
     * and "房屋出租" for "1". The category popup and the label set in intview both rely on this
     * offset.
     */
    private String[] classNames = {"全部", "商业办公", "房屋出租"};
    private String[] priceNames = {"1000以下", "1000-2500", "2500-4000", "4000-6000", "6000-8000", "8000以上"};
    /**
     * minPric and maxPric run parallel to priceNames and to rb1..rb6. Index i holds the bounds for
     * the i-th price button, so rb3 sends 2500 to 4000.
     */
    private String[] minPric = {"0", "1000", "2500", "4000", "6000", "8000"};
    /**
     * The last upper bound, 100000, equals the default maxMonthRent, so "8000以上" asks for 8000 to
     * 100000.
     */
    private String[] maxPric = {"1000", "2500", "4000", "6000", "8000", "100000"};
    private String[] roomNames = {"一室", "二室", "三室", "四室", "五室", "六室", "七室"};
    private TextView et_name;
    private TextView rb1, rb2, rb3, rb4, rb5, rb6, rb7, rb8, rb9, rb10, rb11, rb12, rb13;
    private Button bt_clearAll, bt_sure;
    /**
     * The type popup matches these exact strings to send "-1", "1" or "0", so renaming an entry
     * here changes what that popup sends.
     */
    private String[] sortNames = {"全部", "合租", "整租"};
    private String minAllArea = "";
    private String maxAllArea = "";
    /**
     * An empty areaId asks for the whole city. cityId is read from preferences in onCreate and is
     * sent with both the area request and the listing request.
     */
    private String areaId = "", cityId = "";
    private QuYuAdapter quYuAdapter;
    private ImageView clear;
    /**
     * Rows of the area popup. getArea fills this list and inserts a city-wide row at index 0, so
     * position 0 never carries a real area id.
     */
    private List<CityBean> datas = new ArrayList<>();
    private HousingModol housingModol;
    /**
     * One-based page index. Every filter change resets it to 1, only pull-up increments it, and
     * the offline and error paths undo that increment.
     */
    private int pageNumber = 1;
    /**
     * "-1" means no filter for type, roomNum and classId, and an empty dishName means no keyword.
     */
    private String type = "-1", roomNum = "-1", classId = "-1", dishName = "";
    /**
     * The default rent range of 0 to 100000 is the same pair the filter panel's clear button
     * restores.
     */
    private String minMonthRent = "0", maxMonthRent = "100000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hoursingframet);
        cityId = SpUtil.getInstance(context).getString("CityId", "");
        // type and classId fall back to their "-1" field defaults when the extra is missing, while
        // dishName takes whatever the extra holds.
        dishName = this.getIntent().getExtras().getString("dishName");
        type = this.getIntent().getExtras().getString("type", type);
        classId = this.getIntent().getExtras().getString("classId", classId);
        // Runs after the extras are read, because it sends the first request and sets the header
        // labels from those values.
        intview();
    }

    private void intview() {
        clear = (ImageView) findViewById(R.id.dele);
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        et_name = (TextView) findViewById(R.id.et_name);
        et_name.setOnClickListener(this);
        add_img = (ImageView) findViewById(R.id.iv_leiXing);
        paixun_img = (ImageView) findViewById(R.id.paixun_img);
        zuj_img = (ImageView) findViewById(R.id.zuj_img);
        xiezilou_img = (ImageView) findViewById(R.id.xiezilou_img);
        adder_name = (TextView) findViewById(R.id.adder_name);
        lv_hour_fy = (PullToRefreshListView) findViewById(R.id.lv_hour_fy);
        xiezilou_tv = (TextView) findViewById(R.id.xiezilou_tv);
        paix_tv = (TextView) findViewById(R.id.paix_tv);
        zuj_tv = (TextView) findViewById(R.id.zuj_tv);
        tv_add = (TextView) findViewById(R.id.tv_leiXing);
        hour_xiezilou = (LinearLayout) findViewById(R.id.hour_xiezilou);
        hour_price = (LinearLayout) findViewById(R.id.hour_price);
        hour_sort = (LinearLayout) findViewById(R.id.hour_sort);
        hour_add = (LinearLayout) findViewById(R.id.hours_LeiXing);

        findViewById(R.id.sxuan).setOnClickListener(this);
        hour_add.setOnClickListener(this);
        hour_xiezilou.setOnClickListener(this);
        hour_price.setOnClickListener(this);
        hour_sort.setOnClickListener(this);
        //获取系统时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = format.format(curDate);
        // The pull-to-refresh header shows the time the screen was opened, formatted as
        // year-month-day hours:minutes:seconds.
        lv_hour_fy.setLastUpdatedLabel(str);
        lv_hour_fy.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_hour_fy.setDividercolor(R.color.activity_background);
        lv_hour_fy.setMyDividerHeight(1);
        // Auto refresh is off because the first page comes from the explicit getHousing call
        // further down.
        lv_hour_fy.setAutoRefresh(false);
        // Pull-up loading starts enabled. getHousing turns it off once the server reports the last
        // page.
        lv_hour_fy.setPullLoadEnabled(true);
        hourAdater = new HourAdater(getApplicationContext(), lvlist);
        lv_hour_fy.getRefreshableView().setAdapter(hourAdater);
        lv_hour_fy.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), HourDetailActivity.class);
                // Passes the listing's id to the detail screen. position indexes lvlist, the
                // adapter's backing list.
                intent.putExtra("id", lvlist.get(position).getId());
                startActivity(intent);
            }
        });
        lv_hour_fy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts at page 1, which makes getHousing clear lvlist before
                // sending.
                pageNumber = 1;
                getHousing();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Incremented before the request. getHousing steps it back if the request cannot
                // go out or fails, e.g. 3 returns to 2.
                pageNumber++;
                getHousing();
            }
        });
        // All four popups are built before any header click can show them. showPopupWindowPrice
        // also starts the area request.
        showPopupWindow();
        showPopupWindowPrice();
        showPopupWindowAdd();
        showPopupWindowShi();
        getHousing();
        // type "1" shows "合租" and any other value shows "整租". This matches the type popup, where
        // "整租" sends "0".
        if (!type.equals("-1")) tv_add.setText(type.equals("1") ? "合租" : "整租");
        // Maps classId back to its label through the +1 offset, e.g. classId "1" gives index 2,
        // "房屋出租".
        if (!classId.equals("-1")) xiezilou_tv.setText(classNames[Integer.parseInt(classId) + 1]);
        clear.setOnClickListener(this);
        if (TextUtil.isEmpty(dishName)) {
            clear.setVisibility(View.GONE);
        } else {
            clear.setVisibility(View.VISIBLE);
            // Names longer than ten characters are cut to the first nine plus "...", so a
            // 12-character name shows 9 characters and the ellipsis. A name of exactly ten
            // characters is shown whole.
            if (dishName.length() > 10) {
                et_name.setText(dishName.substring(0, 9) + "...");
            } else {
                et_name.setText(dishName);
            }
        }
    }

    /**
     * Fetches one page using the current filter fields. When offline it only shows a toast, stops
     * the pull indicators and sends nothing.
     */
    private void getHousing() {
        if (!CommonUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtil.show(getApplicationContext(), "请检查网络！");
            // The page that was not asked is asked again by the next pull-up.
            if (pageNumber > 1) pageNumber--;
            lv_hour_fy.onPullUpRefreshComplete();
            lv_hour_fy.onPullDownRefreshComplete();
        } else {
            dialog();
            // On page 1 the old rows are cleared before sending, so results for the previous
            // filters are not shown while the new request runs.
            if (pageNumber == 1) {
                lvlist.clear();
                hourAdater.notifyDataSetChanged();
            }
            String url = DSApi.SERVER + "house/list";
            Map<String, String> param = new HashMap<>();
            // Every filter goes out as a string, so the defaults "-1", "" and "0"/"100000" are
            // sent unchanged rather than left out.
            param.put("pageNumber", pageNumber + "");
            param.put("type", type);
            param.put("roomNum", roomNum);
            param.put("dishName", dishName);
            param.put("minMonthRent", minMonthRent);
            param.put("maxMonthRent", maxMonthRent);
            param.put("classId", classId);
            param.put("cityId", cityId);
            param.put("areaId", areaId);
            Log.i("TAG", "disName=" + dishName);
            Log.i("TAG", "roomNum=" + roomNum);
            Log.i("TAG", "minMonthRent=" + minMonthRent);
            Log.i("TAG", "maxMonthRent=" + maxMonthRent);
            Log.i("TAG", "type=" + type);
            Log.i("TAG", "classId=" + classId);
            // The token header is read from preferences on each call and is empty when no token is
            // saved.
            OkHttpUtils.post()
                    .url(url)
                    .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                    .params(param)
                    .build()
                    .execute(new JSONCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            dismiss();
                            ToastUtil.showCenterToast(HousingActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                            // The failed page is asked again by the next pull-up.
                            if (pageNumber > 1) pageNumber--;
                            lv_hour_fy.onPullUpRefreshComplete();
                            lv_hour_fy.onPullDownRefreshComplete();
                        }

                        @Override
                        public void onResponse(JSONObject res) {
                            dismiss();
                            if (res != null) {
                                Log.i("TAG", "res=" + res.toString());
                            }
                            try {
                                // "2000" is treated as success. "4002" sends the user to login,
                                // and any other code shows the server's msg.
                                if (res.getString("code").equals("2000")) {
                                    Log.i("TAG", "Data=" + res.getString("data"));
                                    Gson gson = new Gson();
                                    housingModol = gson.fromJson(res.getString("data"), HousingModol.class);
                                    // When the page is empty, page 1 shows "暂无数据！" and later pages
                                    // show "已经到底了哦！". pageNumber and the pull-load setting are
                                    // left as they were.
                                    if (housingModol.getList().size() != 0) {
                                        lvlist.addAll(housingModol.getList());
                                        // "lastPage" is read from "data", as in every paged reply.
                                        // Only the exact string "false" keeps pull-up loading
                                        // enabled.
                                        if (res.getJSONObject("data").getString("lastPage").equals("false")) {
                                            lv_hour_fy.setPullLoadEnabled(true);
                                        } else {
                                            lv_hour_fy.setPullLoadEnabled(false);
                                        }
                                    } else {
                                        if (pageNumber == 1) {
                                            ToastUtil.show(getApplicationContext(), "暂无数据！");
                                        }
                                        if (pageNumber > 1) {
                                            ToastUtil.show(getApplicationContext(), "已经到底了哦！");
                                        }
                                    }
                                    hourAdater.notifyDataSetChanged();
                                    lv_hour_fy.onPullUpRefreshComplete();
                                    lv_hour_fy.onPullDownRefreshComplete();
                                    lv_hour_fy.setPullRefreshEnabled(true);
                                } else if (res.getString("code").equals("4002")) {
                                    ToastUtil.show(getApplicationContext(), res.getString("msg"));
                                    startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                                } else {
                                    ToastUtil.showCenterToast(HousingActivity.this, "" + res.getString("msg"),
                                            Toast.LENGTH_LONG);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.i("TAG", "==" + e.getMessage());
                            }
                            // These steps run after every response, including other codes and
                            // parse failures. They refresh the adapter and stop both pull
                            // indicators so the list does not stay in a loading state.
                            hourAdater.notifyDataSetChanged();
                            lv_hour_fy.onPullUpRefreshComplete();
                            lv_hour_fy.onPullDownRefreshComplete();
                            lv_hour_fy.setPullRefreshEnabled(true);
                        }
                    });
        }
    }


    private PopupWindow popupWindow;

    /**
     * 创建POPUPWINDOW (分类)
     */
    private void showPopupWindow() {
        // The popup itself is built once, but its adapter and item listener are attached on every
        // call.
        if (popupWindow == null) {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.activity_xiezilou, null);
            lv_hour_xiezilou = (ListView) view.findViewById(R.id.lv_hour_xiezilou);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background lets setOutsideTouchable close the popup on outside touches,
            // which PopupWindow needs on older Android versions.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Tapping the layout's ll_par view closes the popup without changing any filter.
            view.findViewById(R.id.ll_par).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
        }
        hourxiezilouAdater = new HourxiezilouAdater(this, classNames);
        lv_hour_xiezilou.setAdapter(hourxiezilouAdater);
        lv_hour_xiezilou.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position minus one gives the category id, e.g. position 1 gives "0" for
                // "商业办公".
                classId = position - 1 + "";
                hourxiezilouAdater.setData(position);
                xiezilou_img.setImageResource(R.mipmap.shang);
                xiezilou_tv.setTextColor(getResources().getColor(R.color.TopBarColor));
                xiezilou_tv.setText(classNames[position]);
                popupWindow.dismiss();
                // This runs after the setText above, so choosing "全部" replaces that label with
                // "分类" and restores classId "-1".
                if (classNames[position].equals("全部")) {
                    xiezilou_tv.setText("分类");
                    classId = "-1";
                }
                // Any category change reloads from page 1.
                pageNumber = 1;
                getHousing();
            }
        });
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);

    }

    private PopupWindow popupWindowprie;

    /**
     * 创建POPUPWINDOW (区域)
     */
    private void showPopupWindowPrice() {
        // getArea runs only on this first build, so the area list is loaded once per activity.
        if (popupWindowprie == null) {
            quYuAdapter = new QuYuAdapter(context, datas);
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_zujin,
                    null);
            lv_hour_sort = (ListView) view.findViewById(R.id.lv_hour_xiezilou);
            lv_hour_sort.setAdapter(quYuAdapter);

            popupWindowprie = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowprie.setBackgroundDrawable(new BitmapDrawable());
            popupWindowprie.setFocusable(true);
            popupWindowprie.setOutsideTouchable(true);
            view.findViewById(R.id.ll_par).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowprie.dismiss();
                }
            });
            getArea();
            lv_hour_sort.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    zuj_img.setImageResource(R.mipmap.shang);
                    // Row 0 is the city-wide row from getArea, whose id is -1. Sending "" instead
                    // keeps the request the same as the initial whole-city one.
                    if (position != 0) {
                        areaId = datas.get(position).getId() + "";
                    } else {
                        areaId = "";
                    }
                    // The header shows the chosen row's name, which for row 0 is the saved city
                    // name.
                    zuj_tv.setText(datas.get(position).getName());
                    pageNumber = 1;
                    getHousing();
                    popupWindowprie.dismiss();
                }
            });
        }

        popupWindowprie.setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    private PopupWindow popupWindowAdd;

    /**
     * 创建POPUPWINDOW (类型)
     */
    private void showPopupWindowAdd() {
        if (popupWindowAdd == null) {
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_sort,
                    null);
            lv_add = (ListView) view.findViewById(R.id.lv_hour_xiezilou);
            popupWindowAdd = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowAdd.setBackgroundDrawable(new BitmapDrawable());
            popupWindowAdd.setFocusable(true);
            popupWindowAdd.setOutsideTouchable(true);
            view.findViewById(R.id.ll_par).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowAdd.dismiss();
                }
            });
        }
        // lv_add has no adapter until the type header is clicked, because that click creates
        // addAdapter. This listener can therefore only fire after that click, and it reads the
        // current addAdapter.
        lv_add.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                add_img.setImageResource(R.mipmap.shang);

                // The value is chosen by matching the row text against sortNames: "全部" gives "-1",
                // "合租" gives "1" and "整租" gives "0".
                if (addAdapter.getItem(position).equals("全部")) {
                    type = "-1";
                } else if (addAdapter.getItem(position).equals("合租")) {
                    type = "1";
                } else if (addAdapter.getItem(position).equals("整租")) {
                    type = "0";
                }
                addAdapter.setData(position);
                add_img.setImageResource(R.mipmap.shang);
                // "全部" resets the header to its "类型" label instead of showing the row text.
                if (addAdapter.getItem(position).equals("全部")) {
                    tv_add.setText("类型");
                } else {
                    tv_add.setText(addAdapter.getItem(position));
                }
                tv_add.setTextColor(getResources().getColor(R.color.TopBarColor));
                popupWindowAdd.dismiss();
                pageNumber = 1;
                getHousing();
            }
        });


    }


    private PopupWindow popupWindowShi;

    /**
     * 创建POPUPWINDOW (筛选)
     */
    private void showPopupWindowShi() {
        // The filter panel holds rent buttons rb1 to rb6 and room-count buttons rb7 to rb13, with
        // a clear button and a confirm button.
        if (popupWindowShi == null) {
            Log.i("TAG", "==========");
            View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(R.layout.activity_sxuan,
                    null);
            popupWindowShi = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindowShi.setBackgroundDrawable(new BitmapDrawable());
            popupWindowShi.setFocusable(true);
            popupWindowShi.setOutsideTouchable(true);
            view.findViewById(R.id.ll_par).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    popupWindowShi.dismiss();
                }
            });
            rb1 = (TextView) view.findViewById(R.id.rb1);
            rb2 = (TextView) view.findViewById(R.id.rb2);
            rb3 = (TextView) view.findViewById(R.id.rb3);
            rb4 = (TextView) view.findViewById(R.id.rb4);
            rb5 = (TextView) view.findViewById(R.id.rb5);
            rb6 = (TextView) view.findViewById(R.id.rb6);
            rb7 = (TextView) view.findViewById(R.id.rb7);
            rb8 = (TextView) view.findViewById(R.id.rb8);
            rb9 = (TextView) view.findViewById(R.id.rb9);
            rb10 = (TextView) view.findViewById(R.id.rb10);
            rb11 = (TextView) view.findViewById(R.id.rb11);
            rb12 = (TextView) view.findViewById(R.id.rb12);
            rb13 = (TextView) view.findViewById(R.id.rb13);
            bt_clearAll = (Button) view.findViewById(R.id.bt_clearAll);
            bt_sure = (Button) view.findViewById(R.id.bt_sure);
            // All thirteen buttons share myListener. That field is set when the activity is
            // constructed, before onCreate, so it is not null here.
            rb1.setOnClickListener(myListener);
            rb2.setOnClickListener(myListener);
            rb3.setOnClickListener(myListener);
            rb4.setOnClickListener(myListener);
            rb5.setOnClickListener(myListener);
            rb6.setOnClickListener(myListener);
            rb7.setOnClickListener(myListener);
            rb8.setOnClickListener(myListener);
            rb9.setOnClickListener(myListener);
            rb10.setOnClickListener(myListener);
            rb11.setOnClickListener(myListener);
            rb12.setOnClickListener(myListener);
            rb13.setOnClickListener(myListener);


            // Clears both button groups and the rent and room fields back to their defaults, then
            // reloads page 1. type, classId, areaId and dishName stay as they are.
            bt_clearAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowShi.dismiss();
                    setAllUnCheck1();
                    setAllUnCheck2();
                    minMonthRent = "0";
                    maxMonthRent = "100000";
                    roomNum = "-1";
                    pageNumber = 1;
                    getHousing();

                }
            });
            // Sends the rent and room values that myListener has already stored.
            bt_sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindowShi.dismiss();
                    pageNumber = 1;
                    getHousing();
                }
            });
        }
    }

    /**
     * Each tap resets only its own group's look, highlights the tapped button and stores its
     * value, and sends nothing. If the panel is then closed by an outside tap, the stored values
     * stay and go out with the next request from any trigger.
     */
    View.OnClickListener myListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rb1:
                    setAllUnCheck1();
                    rb1.setTextColor(getResources().getColor(R.color.white));
                    rb1.setBackgroundResource(R.drawable.shape_normal_button);
                    // The tapped button's index picks both bounds from the parallel arrays.
                    minMonthRent = minPric[0];
                    maxMonthRent = maxPric[0];
                    break;
                case R.id.rb2:
                    setAllUnCheck1();
                    rb2.setTextColor(getResources().getColor(R.color.white));
                    rb2.setBackgroundResource(R.drawable.shape_normal_button);
                    minMonthRent = minPric[1];
                    maxMonthRent = maxPric[1];
                    break;
                case R.id.rb3:
                    setAllUnCheck1();
                    rb3.setTextColor(getResources().getColor(R.color.white));
                    rb3.setBackgroundResource(R.drawable.shape_normal_button);
                    minMonthRent = minPric[2];
                    maxMonthRent = maxPric[2];
                    break;
                case R.id.rb4:
                    setAllUnCheck1();
                    rb4.setTextColor(getResources().getColor(R.color.white));
                    rb4.setBackgroundResource(R.drawable.shape_normal_button);
                    minMonthRent = minPric[3];
                    maxMonthRent = maxPric[3];
                    break;
                case R.id.rb5:
                    setAllUnCheck1();
                    rb5.setTextColor(getResources().getColor(R.color.white));
                    rb5.setBackgroundResource(R.drawable.shape_normal_button);
                    minMonthRent = minPric[4];
                    maxMonthRent = maxPric[4];
                    break;
                case R.id.rb6:
                    setAllUnCheck1();
                    rb6.setTextColor(getResources().getColor(R.color.white));
                    rb6.setBackgroundResource(R.drawable.shape_normal_button);
                    minMonthRent = minPric[5];
                    maxMonthRent = maxPric[5];
                    break;

                case R.id.rb7:
                    setAllUnCheck2();
                    rb7.setTextColor(getResources().getColor(R.color.white));
                    rb7.setBackgroundResource(R.drawable.shape_normal_button);
                    // rb7 to rb13 send roomNum "1" to "7" in order.
                    roomNum = "1";
                    break;
                case R.id.rb8:
                    setAllUnCheck2();
                    rb8.setTextColor(getResources().getColor(R.color.white));
                    rb8.setBackgroundResource(R.drawable.shape_normal_button);
                    roomNum = "2";
                    break;
                case R.id.rb9:
                    setAllUnCheck2();
                    rb9.setTextColor(getResources().getColor(R.color.white));
                    rb9.setBackgroundResource(R.drawable.shape_normal_button);
                    roomNum = "3";
                    break;
                case R.id.rb10:
                    setAllUnCheck2();
                    rb10.setTextColor(getResources().getColor(R.color.white));
                    rb10.setBackgroundResource(R.drawable.shape_normal_button);
                    roomNum = "4";
                    break;
                case R.id.rb11:
                    setAllUnCheck2();
                    rb11.setTextColor(getResources().getColor(R.color.white));
                    rb11.setBackgroundResource(R.drawable.shape_normal_button);
                    roomNum = "5";
                    break;
                case R.id.rb12:
                    setAllUnCheck2();
                    rb12.setTextColor(getResources().getColor(R.color.white));
                    rb12.setBackgroundResource(R.drawable.shape_normal_button);
                    roomNum = "6";
                    break;
                case R.id.rb13:
                    setAllUnCheck2();
                    rb13.setTextColor(getResources().getColor(R.color.white));
                    rb13.setBackgroundResource(R.drawable.shape_normal_button);
                    roomNum = "7";
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            // Opens the search screen with the current keyword and finishes this screen, so this
            // list does not stay in the back stack behind it.
            case R.id.et_name:
                intent = new Intent(this, SearchActivity.class);
                intent.putExtra("name", dishName);
                startActivity(intent);
                finish();
                break;
            case R.id.dele:
                // Clears only the keyword and reloads page 1. The other filters are kept.
                dishName = "";
                clear.setVisibility(View.GONE);
                et_name.setText("");
                pageNumber = 1;
                getHousing();
                break;
            case R.id.sxuan:
                // Opens MainActivity with "pos" 0 and no transition animation, without finishing
                // this screen.
                intent = new Intent(this, MainActivity.class);
                intent.putExtra("pos", 0);
                startActivity(intent);
                overridePendingTransition(0,0);
                break;


            // Toggles the area popup. Opening it closes the category popup and greys the category,
            // filter and type headers.
            case R.id.hour_price:
                if (popupWindowprie != null && popupWindowprie.isShowing()) {
                    zuj_img.setImageResource(R.mipmap.shang);
                    // 0xFF656565 is the opaque grey used for inactive header text throughout this
                    // switch.
                    zuj_tv.setTextColor(0xFF656565);
                    popupWindowprie.dismiss();
                } else {
                    zuj_img.setImageResource(R.mipmap.shang);
                    zuj_tv.setTextColor(getResources().getColor(R.color.TopBarColor));
                    popupWindowprie.showAsDropDown(hour_price, 0, 0);
                    popupWindow.dismiss();
                    xiezilou_img.setImageResource(R.mipmap.xia);
                    xiezilou_tv.setTextColor(0xFF656565);
                    paixun_img.setImageResource(R.mipmap.xia);
                    paix_tv.setTextColor(0xFF656565);
                    add_img.setImageResource(R.mipmap.xia);
                    tv_add.setTextColor(0xFF656565);
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.hour_xiezilou:
                if (popupWindow != null && popupWindow.isShowing()) {
                    xiezilou_img.setImageResource(R.mipmap.shang);
                    xiezilou_tv.setTextColor(0xFF656565);
                    popupWindow.dismiss();
                } else {
                    xiezilou_img.setImageResource(R.mipmap.shang);
                    xiezilou_tv.setTextColor(getResources().getColor(R.color.TopBarColor));
                    popupWindow.showAsDropDown(hour_xiezilou, 0, 0);
                    popupWindowprie.dismiss();
                    zuj_img.setImageResource(R.mipmap.xia);
                    zuj_tv.setTextColor(0xFF656565);
                    paixun_img.setImageResource(R.mipmap.xia);
                    paix_tv.setTextColor(0xFF656565);
                    add_img.setImageResource(R.mipmap.xia);
                    tv_add.setTextColor(0xFF656565);
                }
                break;
            // A new HourzujinAdater over sortNames is attached on every click, whether the popup
            // is closing or opening. Any highlight set on the previous adapter does not carry
            // over.
            case R.id.hours_LeiXing:
                if (popupWindowAdd != null && popupWindowAdd.isShowing()) {
                    add_img.setImageResource(R.mipmap.shang);
                    tv_add.setTextColor(0xFF656565);
                    addAdapter = new HourzujinAdater(this, sortNames);
                    lv_add.setAdapter(addAdapter);
                    popupWindowAdd.dismiss();
                } else {
                    addAdapter = new HourzujinAdater(this, sortNames);
                    lv_add.setAdapter(addAdapter);
                    add_img.setImageResource(R.mipmap.shang);
                    tv_add.setTextColor(getResources().getColor(R.color.TopBarColor));
                    popupWindowAdd.showAsDropDown(hour_add, 0, 0);
                    popupWindow.dismiss();
                    xiezilou_img.setImageResource(R.mipmap.xia);
                    xiezilou_tv.setTextColor(0xFF656565);
                    paixun_img.setImageResource(R.mipmap.xia);
                    paix_tv.setTextColor(0xFF656565);
                    popupWindowprie.dismiss();
                    zuj_img.setImageResource(R.mipmap.xia);
                    zuj_tv.setTextColor(0xFF656565);

                }
                break;
            // This header opens the filter panel, and opening it closes the other three popups.
            case R.id.hour_sort:
                if (popupWindowShi != null && popupWindowShi.isShowing()) {
                    paixun_img.setImageResource(R.mipmap.shang);
                    paix_tv.setTextColor(0xFF656565);
                    popupWindowShi.dismiss();
                } else {
                    paixun_img.setImageResource(R.mipmap.shang);
                    paix_tv.setTextColor(getResources().getColor(R.color.TopBarColor));
                    popupWindowShi.showAsDropDown(hour_sort, 0, 0);
                    popupWindow.dismiss();
                    xiezilou_img.setImageResource(R.mipmap.xia);
                    xiezilou_tv.setTextColor(0xFF656565);
                    popupWindowAdd.dismiss();
                    add_img.setImageResource(R.mipmap.xia);
                    tv_add.setTextColor(0xFF656565);
                    popupWindowprie.dismiss();
                    zuj_img.setImageResource(R.mipmap.xia);
                    zuj_tv.setTextColor(0xFF656565);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 101 with data updates adder_name from the "name" extra. No request is
        // sent.
        if (data != null && resultCode == 101) {
            String name = data.getExtras().getString("name");
            adder_name.setText(name);
        }
    }


    /**
     * Loads the areas of cityId into datas for the area popup. It shows the loading dialog and
     * closes it on both failure and response.
     */
    private void getArea() {
        datas.clear();
        dialog();
        // Uses the com.zhy.http.okhttp client rather than the okhttp.OkHttpUtils used in
        // getHousing, and sends no token header.
        com.zhy.http.okhttp.OkHttpUtils.post().url(DSApi.SERVER + "base/area").addParams("cityId", cityId).build()
                .execute(new ObjectCallBack<List<CityBean>>() {
                    @Override
                    public BaseBean<List<CityBean>> parseNetworkResponse(Response response, int id) throws Exception {
                        // TypeToken keeps the generic List<CityBean> inside BaseBean for Gson, so
                        // the data rows are not left as untyped maps.
                        Type type = new TypeToken<BaseBean<List<CityBean>>>() {
                        }.getType();
                        Gson gson = new Gson();
                        String ent = response.body().string();
                        Log.i("TAG", "ent=" + ent);
                        BaseBean<List<CityBean>> baseBean = gson.fromJson(ent, type);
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
                    public void onResponse(BaseBean<List<CityBean>> response, int id) {
                        super.onResponse(response, id);
                        dismiss();
                        // Only code 2000 fills the list. Any other code leaves it empty.
                        if (response.code == 2000) {
                            datas.addAll(response.data);
                            // The city-wide row goes in at index 0 after the real areas are added,
                            // so three areas become four rows with the city first. Its id of -1 is
                            // never sent, because a click on row 0 sets areaId to "".
                            CityBean cityBean = new CityBean();
                            cityBean.setId(-1);
                            cityBean.setName(SpUtil.getInstance(HousingActivity.this.context).getString("CityName", ""));
                            datas.add(0, cityBean);
                            quYuAdapter.notifyDataSetChanged();
                        }
                    }
                });

    }

    /**
     * Resets only the look of the rent buttons. minMonthRent and maxMonthRent are set by the
     * callers.
     */
    private void setAllUnCheck1() {
        rb1.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb2.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb3.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb4.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb5.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb6.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb1.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb2.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb3.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb4.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb5.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb6.setTextColor(getResources().getColor(R.color.font_grey_light));
    }


    /**
     * Resets only the look of the room buttons. roomNum is set by the callers.
     */
    private void setAllUnCheck2() {
        rb7.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb8.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb9.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb10.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb11.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb12.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb13.setBackgroundResource(R.drawable.shape_unnormal_button);
        rb7.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb8.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb9.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb10.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb11.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb12.setTextColor(getResources().getColor(R.color.font_grey_light));
        rb13.setTextColor(getResources().getColor(R.color.font_grey_light));

    }


}
