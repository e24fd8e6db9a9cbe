/*
 * Shows one rental house, fetched by the id passed in the intent, and lets a signed-in user save
 * it, call the landlord and book a viewing. onCreate sets up the 2D map and binds the views, then
 * GetDetail posts to house/get. On code 2000 the JSON data becomes hourDetailModol, and setData
 * fills the views, centres the map on a marker and feeds the photo carousel. Booking runs as a
 * chain: bt_yuyue, then jiaMi for a number, then the call dialog, then yueYue, then the popup
 * form, and finally Commit. Each request answered with code 4002 opens LoginActivity.
 */
package com.nortetia.Main.HousingModule;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.nortetia.Entity.HomebannerModlo;
import com.nortetia.Entity.HourDetailModol;
import com.nortetia.Entity.MapModol;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.MainActivity;
import com.nortetia.R;
import com.nortetia.Tool.ViewPageDetail;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.activity.PayYaJinAndYuYue;
import com.nortetia.base.AppApplication;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;
import com.nortetia.widget.timeselect.TimeSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity serves as its own map location source and info window adapter, and one click
 * handler covers every view wired to this. hourDetailModol stays null until the first successful
 * detail load, so the handlers that read it check it first.
 */
public class HourDetailActivity extends BaseAtivity implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
    private TextView loupxq, yue_tv, tv_hourdetail_xqadder, dize_tv, wyte_tv, mianji, loucheng, time_tv;
    private CheckBox nan, nv;
    private Button dangwei_bt, bt_yuyue, bt_commit;
    private ImageView collect_im;
    private MapView mapView;
    private AMap aMap;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private EditText yuyue_name;
    /**
     * id is the house id from the intent and is sent with every request. sex is "1" when the nan
     * box is ticked, "0" when nv is ticked, and "" when neither is.
     */
    private String id, sex = "1";
    private View viewpwindow;
    private TextView zhuangxiu;
    private TextView tv_she_shi;    //设施
    private TextView tv_yueYueTime;  //看房时间
    private ViewPageDetail viewpager;
    private RelativeLayout hour_xsfy;
    private HomebannerModlo homebannerModlo;
    private LinearLayout ll_chon, ll_ppwond;
    private RelativeLayout tv_hourdetail_xqdz;
    private TextView tv_hourdetail_name, tv_hourdetail_miaoshu, caoxiao;
    private List<HomebannerModlo> imageUrls;
    private HourDetailModol hourDetailModol;
    private PopupWindow popupWindow;
    /**
     * Set from the "whererGo" extra; when true, both the top back control and the hardware back
     * key go to MainActivity instead of only closing this screen.
     */
    private boolean flage = false;
    private TextView tv_fangXing;       //房型
    private TextView tv_rencent_sort;   //租赁方式
    private TextView tv_zhiFuFangShi;   //支付方式

    /**
     * The order matters: the map gets its saved state and a map object from init before intview
     * starts the detail request, because setData moves the camera and adds a marker on aMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourdetail);
        setTopTitle("房源详情");
        // The intent must carry extras holding "id"; getExtras() returns null when it has none,
        // and this line would then throw.
        id = getIntent().getExtras().getString("id");
        flage = getIntent().getBooleanExtra("whererGo", false);
        if (flage) {
            setBacks(MainActivity.class);
        } else {
            setBack();
        }
        tv_she_shi = (TextView) findViewById(R.id.tv_she_shi);
        tv_yueYueTime = (TextView) findViewById(R.id.tv_yueYueTime);
        tv_rencent_sort = (TextView) findViewById(R.id.tv_rencent_sort);
        tv_fangXing = (TextView) findViewById(R.id.tv_fangXi);
        tv_zhiFuFangShi = (TextView) findViewById(R.id.tv_pay_choice);



        mapView = (MapView) findViewById(R.id.map);
        // MapView must receive the activity lifecycle calls itself; this one has to come before
        // getMap in init.
        mapView.onCreate(savedInstanceState);//此方法必须重写
        findViewById(R.id.rl_addMap).setOnClickListener(this);
        init();

        intview();

    }

    private void init() {
        // The guard means setUpMap runs only on the first call, while aMap is still null.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * Sets how the user's own position would be drawn and registers this activity for location,
     * load, info window and click events. It then keeps the my-location layer, the location
     * button, traffic and the zoom controls off.
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        myLocationStyle.strokeColor(Color.BLACK);
       // The accuracy circle is filled with blue 180 at alpha 100 of 255, so the map shows through
       // it.
       myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));
        myLocationStyle.strokeWidth(1.0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.setOnMapLoadedListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);

        aMap.setMyLocationEnabled(false);
        aMap.setTrafficEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    protected void onResume() {
        // mapView.onResume follows the activity's own resume so the map restarts drawing together
        // with the screen.
        super.onResume();
        //在activity执行onResume时执行mapView.onResume ()
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mapView.onPause ()
        mapView.onPause();
        // Stopping location here means no fixes arrive while the screen is paused; activate builds
        // a new client the next time it is called.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed last, after the activity's own teardown.
        super.onDestroy();
        //在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    @Override//定位成功后回调函数
    public void onLocationChanged(AMapLocation amapLocation) {
        // A fix is forwarded only while mListener is set, that is between activate and deactivate.
        // Error code 0 is success; any other code is only logged with its info text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);
                // Success also shows the located city name in a centred toast.
                ToastUtil.showCenterToast(this, amapLocation.getCity() + "", Toast.LENGTH_LONG);

            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            //设置定位监听
            mlocationClient.setLocationListener(this);
            //设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mlocationClient.startLocation();
        }
    }

    /**
     * Holds the one house marker on the map; addMarkersToMap replaces it.
     */
    Marker marker = null;
    MarkerOptions markerOption = new MarkerOptions();

    private void addMarkersToMap(LatLng latlng) {
        // New options are built on each call, and the marker field keeps only the latest marker.
        // Each successful detail load, including one from onRefreshData, calls this method again,
        // so the previous marker is removed first.
        if (marker != null) marker.remove();
        markerOption = new MarkerOptions();
        // The marker has an empty title, the default icon at hue 0.0f, and can be dragged.
        markerOption.position(latlng)
                .title("")
                .icon(BitmapDescriptorFactory
                        .defaultMarker(0.0f))
                .draggable(true);
        marker = aMap.addMarker(markerOption);
        // Showing the info window right away makes the map ask getInfoWindow for the view to draw
        // above the marker.
        marker.showInfoWindow();


    }

    @Override//停止定位后回调函数
    public void deactivate() {
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Binds the detail views and the clickable rows, then starts the load. dangwei_bt gets no
     * listener and only shows the rent.
     */
    private void intview() {
        bt_yuyue = (Button) findViewById(R.id.bt_yuyue);
        bt_yuyue.setOnClickListener(this);
        tv_hourdetail_xqdz = (RelativeLayout) findViewById(R.id.tv_hourdetail_xqdz);
        tv_hourdetail_xqdz.setOnClickListener(this);
        hour_xsfy = (RelativeLayout) findViewById(R.id.hour_xsfy);
        hour_xsfy.setOnClickListener(this);
        collect_im = (ImageView) findViewById(R.id.collect_im);
        collect_im.setOnClickListener(this);
        dangwei_bt = (Button) findViewById(R.id.dangwei_bt);

        tv_hourdetail_name = (TextView) findViewById(R.id.tv_hourdetail_name);
        dize_tv = (TextView) findViewById(R.id.dize_tv);
        yue_tv = (TextView) findViewById(R.id.yue_tv);
        wyte_tv = (TextView) findViewById(R.id.wyte_tv);
        caoxiao = (TextView) findViewById(R.id.caoxiao);
        mianji = (TextView) findViewById(R.id.mianji);
        loucheng = (TextView) findViewById(R.id.loucheng);
        zhuangxiu = (TextView) findViewById(R.id.zhuangxiu);
        tv_hourdetail_miaoshu = (TextView) findViewById(R.id.tv_hourdetail_miaoshu);
        loupxq = (TextView) findViewById(R.id.loupxq);
        tv_hourdetail_xqadder = (TextView) findViewById(R.id.tv_hourdetail_xqadder);
        viewpager = (ViewPageDetail) findViewById(R.id.viewpager);
        // The request starts only after every view is bound, since its response writes into them.
        GetDetail();
    }

    /**
     * Loads the house detail. dialog() is shown before the post, and both callbacks call dismiss()
     * first so it closes on success and on failure. The token header falls back to an empty string
     * when none is stored.
     */
    private void GetDetail() {
        Log.i("TAG", "id=" + id);
        dialog();
        String url = DSApi.SERVER + "house/get";
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        dismiss();
                        Toast.makeText(HourDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        dismiss();
                        try {
                            System.out.println("列表" + response.toString());
                            // Only "2000" fills the screen. "4002" sends the user to LoginActivity
                            // with this class name as fromActivity, and any other code shows the
                            // server's msg.
                            if (response.getString("code").equals("2000")) {
                                Log.i("TAG", "HourDetail=" + response.getString("data"));
                                Gson gson = new Gson();
                                hourDetailModol = gson.fromJson(response.getString("data"), HourDetailModol.class);
                                // setData runs only when both the model and its house are present;
                                // otherwise the views keep their layout defaults.
                                if (hourDetailModol != null && hourDetailModol.getHouse() != null) {
                                    setData();
                                }
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(HourDetailActivity.this, LoginActivity.class);
                                intent.putExtra("fromActivity", clazzName);
                                startActivity(intent);
                            } else {
                                Toast.makeText(HourDetailActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply without "code", "data" or "msg" ends here and only prints
                            // the stack trace, so the screen stays as it was.
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showPopupWindow(View parent) {
        // The popup view is inflated only once and then reused. The listeners below are attached
        // again on every show, replacing the earlier ones. The sex field starts at "1" and follows
        // the ticked box.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // 预约主页
            View view = inflater.inflate(R.layout.activity_yuyue, null);
            viewpwindow = view.findViewById(R.id.view);
            time_tv = (TextView) view.findViewById(R.id.time_tv);
            nan = (CheckBox) view.findViewById(R.id.nan);
            nv = (CheckBox) view.findViewById(R.id.nv);
            bt_commit = (Button) view.findViewById(R.id.bt_commit);
            ll_ppwond = (LinearLayout) view.findViewById(R.id.ll_ppwond);
            yuyue_name = (EditText) view.findViewById(R.id.yuyue_name);

            ll_chon = (LinearLayout) view.findViewById(R.id.ll_chon);
            // The form spans the full width and is only as tall as its content.
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be filled: sex is "" when both boxes are unticked, and
                // time_tv stays empty until a time is picked.
                if (sex.equals("") || yuyue_name.getText().toString().equals("") || time_tv.getText().equals("")) {
                    ToastUtil.showCenterToast(HourDetailActivity.this, "请输入你的预约信息！", Toast.LENGTH_SHORT);
                } else {
                    Commit();
                }
            }
        });
        // 拦截内容区点击，避免关闭弹窗
        ll_chon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Ticking nan sets sex to "1" and unticks nv, so at most one box stays ticked; unticking
        // it clears sex.
        nan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nan.isChecked()) {
                    sex = "1";
                    nv.setChecked(false);
                } else {
                    sex = "";
                }
            }
        });
        // Mirrors nan: ticking nv sets "0" and unticks nan, and unticking clears sex.
        nv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nv.isChecked()) {
                    sex = "0";
                    nan.setChecked(false);
                } else {
                    sex = "";
                }
            }
        });
        time_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker starts at the current time in the same pattern and ends a year later.
                // Its result is shown as text and sent unchanged as appointTime.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
                String start = df.format(new Date());
                TimeSelector timeSelector = new TimeSelector(HourDetailActivity.this, new TimeSelector.ResultHandler() {
                    @Override
                    public void handle(String time) {
                        time_tv.setText(time);
                    }
                }, start, df.format(new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000)));
                timeSelector.show();
            }
        });
        // Taps on the view area and on ll_ppwond close the form, while taps on ll_chon are
        // swallowed by its empty listener.
        viewpwindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        ll_ppwond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        // 设置动画效果
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        // Focus lets yuyue_name take keyboard input inside the popup.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // With outside touch enabled and a background set, a tap outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager wms = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);

        //软键盘弹出时调整布局
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // parent supplies only the window token; the form is centred on screen with no offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    /**
     * Books a viewing by posting the house id, the picked time text, the name typed in the form
     * and sex. It runs only after the form's checks pass.
     */
    private void Commit() {
        Log.i("TAG", "Time=" + time_tv.getText().toString());
        String url = DSApi.SERVER + "house/appointment";
        Map<String, String> param = new HashMap<>();
        param.put("houseId", id);//房源id
        param.put("appointTime", time_tv.getText().toString());//预约时间;
        param.put("userName", yuyue_name.getText().toString());//预约名称;
        param.put("sex", sex);//性别;

        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Toast.makeText(HourDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();

                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("列表" + response.toString());
                            // Success clears the name, the time, both ticks and the sex.
                            if (response.getString("code").equals("2000")) {

                                // The server's msg is shown before the form is closed and reset.
                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                popupWindow.dismiss();
                                yuyue_name.setText("");
                                time_tv.setText("");
                                nan.setChecked(false);
                                nv.setChecked(false);
                                sex = "";
                            } else if (response.getString("code").equals("4002")) {
                                // Code 4002 closes the form and opens LoginActivity with this
                                // class name as fromActivity.
                                popupWindow.dismiss();
                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(HourDetailActivity.this, LoginActivity.class);
                                intent.putExtra("fromActivity", clazzName);
                                startActivity(intent);
                            } else if (response.getString("code").equals("4004")) {
                                // Code 4004 shows msg, closes the form and opens PayYaJinAndYuYue
                                // carrying the same four values.
                                popupWindow.dismiss();
                                ToastUtil.show(getApplicationContext(), response.getString("msg"));
                                // 支付押金
                                Intent i = new Intent(getApplicationContext(), PayYaJinAndYuYue.class);
                                i.putExtra("houseId", id);
                                // The form fields are not cleared on this path, so the values read
                                // here are the ones just sent.
                                i.putExtra("appointTime", time_tv.getText().toString());
                                i.putExtra("userName", yuyue_name.getText().toString());
                                i.putExtra("sex", sex);
                                startActivity(i);
                            } else {
                                // Any other code closes the form, shows msg, and logs the msg and
                                // code.
                                popupWindow.dismiss();
                                Toast.makeText(HourDetailActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG).show();
                                Log.i("TAG", "msg=" + response.getString("msg") + "=code=" + response.getString("code"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        // The intent is built up front but used only by the branches that open another screen.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.left_image:
                finish();
                break;
            case R.id.bt_yuyue:
                // This runs only when CommonUtils.goLogin returns false. The flow is: fetch a
                // number for the landlord, confirm the call, then offer the booking popup. It
                // reads hourDetailModol, so it does nothing until the detail has loaded.
                if (hourDetailModol != null && !CommonUtils.goLogin(context)) {
                    jiaMi(hourDetailModol.getHouse().userPhone);
                }
                break;
            case R.id.collect_im:
                // Saving needs only the login check; Collect then asks the server to toggle the
                // saved state.
                if (!CommonUtils.goLogin(context)) {
                    Collect();
                }
                break;
            case R.id.tv_hourdetail_xqdz:
                // Opens HourDetailadderActivity with the house's dish id, and only once the detail
                // has loaded.
                if (hourDetailModol != null) {
                    intent.setClass(this, HourDetailadderActivity.class);
                    intent.putExtra("id", hourDetailModol.getHouse().getDishId());
                    startActivity(intent);
                }
                break;
            case R.id.rl_addMap://跳转地图
                // Passes the house's lat, lng and area name exactly as they are stored, once the
                // detail has loaded.
                if (hourDetailModol != null) {
                    CommonUtils.openMap(HourDetailActivity.this, hourDetailModol.getHouse().getLat(), hourDetailModol.getHouse().getLng(), hourDetailModol.getHouse().getAreaName());
                }
                break;
            case R.id.hour_xsfy:
                // Uses this activity's own id, so it works before the detail has loaded.
                intent.setClass(this, HourxshifyActivity.class);
                intent.putExtra("id", id);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onRefreshData() {
        // A refresh repeats the detail request, which rewrites every field and replaces the
        // marker.
        GetDetail();
    }

    /**
     * Toggles the saved state on the server. The icon follows the "data" value in the reply
     * instead of flipping locally: "true" shows xq_06, and anything else shows can_collect, the
     * same rule setData applies.
     */
    private void Collect() {
        String url = DSApi.SERVER + "house/collect";
        Map<String, String> param = new HashMap<>();
        param.put("id", id);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showCenterToast(HourDetailActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("列表" + response.toString());
                            if (response.getString("code").equals("2000")) {
                                if (response.getString("data").equals("true")) {
                                    collect_im.setImageResource(R.mipmap.xq_06);
                                    ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);

                                } else {
                                    collect_im.setImageResource(R.mipmap.can_collect);
                                    ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                }
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(HourDetailActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                // Login is opened with this class name as fromActivity, as in
                                // GetDetail.
                                intent.putExtra("fromActivity", clazzName);
                                intent.setClass(HourDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                // Any other code shows the server's msg for the long duration.
                                ToastUtil.showCenterToast(HourDetailActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    // 自定义一个图文布局
    @Override
    public View getInfoWindow(Marker marker) {
        MapModol mapModol = (MapModol) marker.getObject();
        // The inflated detail_map layout is returned as the whole window, so getInfoContents is
        // not used for this marker.
        View infoContent = getLayoutInflater().inflate(R.layout.detail_map, null);
        return infoContent;

    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returning null here leaves the window entirely to getInfoWindow.
        return null;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public void onMapLoaded() {

    }

    /**
     * Asks whether to call the landlord. Call runs only when CommonUtils.checkPersiomion grants
     * CALL_PHONE; it dials "tel:" plus phone, closes the dialog and then offers the booking. If
     * the check fails, the dialog stays open.
     */
    public void call(final String phone) {


        final Dialog dialog = new Dialog(this, R.style.dialog);
        View viewcall = LayoutInflater.from(this).inflate(R.layout.call_dialog, null, true);
        TextView title = (TextView) viewcall.findViewById(R.id.tv_title);
        Button btCall = (Button) viewcall.findViewById(R.id.bt_call);
        Button btCancell = (Button) viewcall.findViewById(R.id.bt_cancell);
        title.setText("联系房东 ？");
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtils.checkPersiomion(HourDetailActivity.this, Manifest.permission.CALL_PHONE)) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    Uri data = Uri.parse("tel:" + phone);
                    intent.setData(data);
                    startActivity(intent);
                    dialog.dismiss();
                    yueYue();
                }


            }
        });
        btCancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(viewcall);
        dialog.show();

    }

    /**
     * Reuses the call dialog layout as a yes/no prompt. "是" closes it and opens the booking form
     * anchored on bt_yuyue, and "否" only closes it.
     */
    public void yueYue() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View viewcall = LayoutInflater.from(this).inflate(R.layout.call_dialog, null, true);
        TextView title = (TextView) viewcall.findViewById(R.id.tv_title);
        Button btCall = (Button) viewcall.findViewById(R.id.bt_call);
        Button btCancell = (Button) viewcall.findViewById(R.id.bt_cancell);
        title.setText("是否预约");
        btCall.setText("是");
        btCancell.setText("否");
        btCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showPopupWindow(bt_yuyue);
            }
        });
        btCancell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.setContentView(viewcall);
        dialog.show();

    }

    /**
     * Fills the screen from hourDetailModol. Callers must ensure getHouse() and getCollect() are
     * non-null, and that lat and lng hold numeric strings.
     */
    private void setData() {
        // Monthly rent is shown twice: here as "元/月" and in yue_tv with a "¥" prefix.
        dangwei_bt.setText(hourDetailModol.getHouse().getMonthRent() + "元/月");
        tv_hourdetail_name.setText(hourDetailModol.getHouse().getName());//小区名称
        dize_tv.setText(hourDetailModol.getHouse().getAreaName() + "   " + hourDetailModol.getHouse().getCircleName());//板块
        if (hourDetailModol.getCollect().equals("true")) {
            collect_im.setImageResource(R.mipmap.xq_06);
        } else {
            collect_im.setImageResource(R.mipmap.can_collect);
        }
        wyte_tv.setText("¥" + hourDetailModol.getHouse().getPropertyFee());//物业费
        caoxiao.setText(hourDetailModol.getHouse().getOrientation());//朝向
        mianji.setText(hourDetailModol.getHouse().getAllArea() + "m²");//面积
        tv_zhiFuFangShi.setText(hourDetailModol.getHouse().payWay);
        // roomNum 0 to 6 maps to a label; for any other value, such as 7, tv_fangXing keeps its
        // previous text.
        switch (hourDetailModol.getHouse().roomNum) {
            case 0:
                tv_fangXing.setText("零室");
                break;
            case 1:
                tv_fangXing.setText("一室");
                break;
            case 2:
                tv_fangXing.setText("二室");
                break;
            case 3:
                tv_fangXing.setText("三室");
                break;
            case 4:
                tv_fangXing.setText("四室");
                break;
            case 5:
                tv_fangXing.setText("五室");
                break;
            case 6:
                tv_fangXing.setText("六室");
                break;
        }
        // Type 0 is whole rent and 1 is shared; any other value leaves tv_rencent_sort unchanged.
        switch (hourDetailModol.getHouse().type) {
            case 0:
                tv_rencent_sort.setText("整租");
                break;
            case 1:
                tv_rencent_sort.setText("合租");
                break;
        }
        loucheng.setText(hourDetailModol.getHouse().getFloorNum());//楼层
        // An empty or null renovation string falls back to "暂无数据".
        if (!TextUtils.isEmpty(hourDetailModol.getHouse().getRenovation())) {
            zhuangxiu.setText(hourDetailModol.getHouse().getRenovation());//装修
        } else {
            zhuangxiu.setText("暂无数据");//装修
        }

        tv_yueYueTime.setText(hourDetailModol.getHouse().appointmentTime);
        tv_she_shi.setText(hourDetailModol.getHouse().facilities);

        // Every space is removed, so "朝南 采光 好" is shown as "朝南采光好". An empty description leaves
        // the previous text in place.
        if (hourDetailModol.getHouse().getDescription() != null && !TextUtils.isEmpty(hourDetailModol.getHouse().getDescription())) {
            tv_hourdetail_miaoshu.setText("房源描述：" + hourDetailModol.getHouse().getDescription().replace(" ", ""));//描述
        }
        yue_tv.setText("¥" + hourDetailModol.getHouse().getMonthRent());
        tv_hourdetail_xqadder.setText(hourDetailModol.getHouse().getAddress());  //地址
        // Both coordinates are parsed from strings; a non-numeric value makes parseDouble throw.
        // Zoom 16 centres the camera before the marker is added.
        LatLng latLng = new LatLng(Double.parseDouble(hourDetailModol.getHouse().getLat()), Double.parseDouble(hourDetailModol.getHouse().getLng()));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));//地图缩放级别
        addMarkersToMap(latLng);
        // Photos is a comma-separated list. "a.jpg,b.jpg" gives two banner entries with empty
        // href, id and title, and "a.jpg," gives one, because split drops trailing empty strings.
        if (hourDetailModol.getHouse().getPhotos() != null && !hourDetailModol.getHouse().getPhotos().equals("")) {
            imageUrls = new ArrayList<>();
            String[] str = hourDetailModol.getHouse().getPhotos().split(",");
            if (str != null) {
                for (int i = 0; i < str.length; i++) {
                    homebannerModlo = new HomebannerModlo();
                    homebannerModlo.setPic(str[i]);
                    homebannerModlo.setHref("");
                    homebannerModlo.setId("");
                    homebannerModlo.setTitle("");
                    imageUrls.add(homebannerModlo);
                }
                //开启数据轮播
                viewpager.getDataFromservice(imageUrls, this);
            }
        }
    }

    /**
     * Posts the landlord's userPhone to index/call. On code 2000, the number returned in "data" is
     * the one dialed, not the phone passed in. Network errors are only logged.
     */
    private void jiaMi(String phone) {
        Map<String, String> param = new HashMap<>();
        param.put("phone", phone);
        OkHttpUtils.post()
                .url(DSApi.SERVER + "index/call")
                .addHeader("token", SpUtil.getInstance(AppApplication.mContext).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        Log.i("TAG", "e=" + e.getMessage());
                    }

                    @Override
                    public void onResponse(JSONObject response) {

                        try {
                            Log.i("TAG", "response=" + response.toString());
                            if (response.getString("code").equals("2000")) {
                                // 拨打电话
                                call(response.getString("data"));
                            } else if (response.getString("code").equals("4002")) {
                                // Unlike the other requests, this login intent carries no
                                // fromActivity extra.
                                ToastUtil.show(HourDetailActivity.this, response.getString("msg"));
                                Intent intent = new Intent();
                                intent.setClass(HourDetailActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.show(HourDetailActivity.this, response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("TAG", "JSONException=" + e.getMessage());
                        }
                    }
                });
    }

    /**
     * Handles only the back key's down event. When flage is set it starts MainActivity without
     * finishing this activity; otherwise it finishes. Returning true consumes the key so the
     * default back handling does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (flage) {
                startActivity(new Intent(getApplicationContext(), MainActivity.class));
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
