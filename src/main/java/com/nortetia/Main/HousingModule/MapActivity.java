/*
 * Shows housing clusters on a map around a centre point, lets the user filter them, and lists the
 * houses of a tapped cluster. A single location fix, or the end of any camera move, calls GetMap.
 * GetMap posts the centre, a 10000 radius and every filter field to house/map, then draws one
 * count marker per returned cluster. Tapping a marker opens a popup whose pull-to-refresh list
 * pages through house/list for that cluster by way of getHousing. The filter fields are shared
 * state: the filter popup, its dialogs and the reset buttons write them, and both requests read
 * them, so showPopupWindowSxuan must build that popup in intview before onClick touches its views.
 * Server code 2000 is handled as success, and 4002 opens the login screen.
 */
package com.nortetia.Main.HousingModule;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.amap.api.maps2d.Projection;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.AreaModol;
import com.nortetia.Entity.AubwayStationModol;
import com.nortetia.Entity.BusinessCircleModol;
import com.nortetia.Entity.HousinItemModol;
import com.nortetia.Entity.HousingModol;
import com.nortetia.Entity.MapListModol;
import com.nortetia.Entity.MapModol;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.Main.MessageModule.Adater.HourAdater;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;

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
 * The activity is its own location source and its own map listener. Of the AMap callbacks, only
 * location results, marker clicks and the end of a camera move do any work; the other map
 * callbacks are empty or return null.
 */
public class MapActivity extends BaseAtivity implements View.OnClickListener,LocationSource, AMapLocationListener
        , AMap.OnInfoWindowClickListener
        , AMap.InfoWindowAdapter
        , AMap.OnMapLoadedListener
        , AMap.OnMarkerClickListener
        , AMap.OnMarkerDragListener
        , AMap.OnMapClickListener, AMap.OnCameraChangeListener {
    /**
     * Rebound to the count label of each marker view inflated in addMarkersToMap, so after a
     * refresh it holds the label of the last cluster drawn.
     */
    TextView amp_num;
    /**
     * Page number of the popup list. It is set to 1 for each cluster and on pull-down, raised
     * before each pull-up request, and lowered again when that request fails.
     */
    private int pages=1;
    /**
     * Sent as "type" to both house/map and house/list. When it equals "0", the filter popup shows
     * the monthly rent rows; the reset button sets it back to "0".
     */
    private String type="0";
    /**
     * Listener handed in by the map through activate. onLocationChanged ignores results while it
     * is null, which is how deactivate silences a late fix.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private MapView mapView;
    private AMap aMap;
    private FrameLayout adder;
    private TextView et_name;
    /**
     * Last location fix as decimal text, or empty after a failed fix. Only onLocationChanged
     * writes these two fields; camera moves leave them alone, so onRefreshData always asks around
     * the last fix.
     */
    private String lng = "";
    private String lat = "";
    /**
     * Clusters from the last successful house/map reply; each reply replaces the list.
     */
    private ArrayList<MapModol> mapModols = new ArrayList<>();
    private FrameLayout sxuan;
    private TextView hour_sxun, adder_name, hour_num;
    /**
     * Centre of the last finished camera move; onCameraChangeFinish writes these and sends them to
     * GetMap in the order longitude, latitude.
     */
    Double geoLat = 0.0;
    Double geoLng = 0.0;
    private PullToRefreshListView lv_hour_fy;
    private ArrayList<HousinItemModol> newlist = new ArrayList<>();//返回数据集
    /**
     * Accumulates every page loaded for the open cluster. A first-page request (flag 0) clears it,
     * and item clicks index into it by list position.
     */
    private ArrayList<HousinItemModol> lvlist = new ArrayList<>();//结果集
    private HourAdater hourAdater;
    /**
     * Name filter read from the launching intent and sent to house/map. The delete icon clears it;
     * house/list always sends an empty name.
     */
    private String dishName = "";
    private PopupWindow popupWindow, popupWindowsxuan;
    private TextView hour_price, hour_yuezuj, hour_mji,
            ditie_star, ditie_end, quyu_new, quyu_end;
    private Button maopi, jianzhuan, jinzhuan, gao, zhong, di, quxiao, qingkong, but_comit;
    private EditText yue_start, yue_end, mji_star, mji_end;
    private RelativeLayout yuezj_rl,yuezhuj_ll;
    private ImageView dele;
    private ArrayList<AreaModol> areaModols = new ArrayList<>();
    private ArrayList<BusinessCircleModol> businessCircleModols = new ArrayList<>();
    private View viewdims;
    /**
     * Ids picked in the area, business-circle, subway-line and station dialogs; an empty id means
     * no filter. A circle only makes sense with an area and a station with a line, so picking a
     * new area or line clears the dependent id.
     */
    private String areaId = "", lineId = "", stationId = "", circleId = "";
    private ArrayList<AubwayStationModol> aubwayStationModols = new ArrayList<>();
    /**
     * Bounds kept as text and sent as typed or as picked. An empty bound leaves that side of the
     * range open, for example "100000" with "" for the top rent choice.
     */
    private String minMonthRent = "", maxMonthRent = "";
    private String minAllArea = "", maxAllArea = "";
    private String floorNum = "", renovation = "";
    private HousingModol housingModol;
    /**
     * dialog2 and dialog1 map a choice to bounds by comparing its label text, so a label changed
     * here must also be changed in the matching if-chain.
     */
    private String[] item = {"1万元以下", "1-3万元", "3-5万元", "5-10万元", "10万元以上"};
    private String[] item_mj = {"100平米以下", "100-150平米", "150-200平米", "200-300平米", "300-500平米", "500-1000平米", "1000平米以上"};

    /**
     * Category id from the launching intent's extras, sent with every house/map request.
     */
    private String classId="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mapView.onCreate must receive the saved state before init asks the view for its AMap.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        dishName = getIntent().getStringExtra("dishName");
        classId= getIntent().getExtras().getString("classId");
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        init();
        intview();
    }

    /**
     * Builds the filter popup first, because the reset and submit branches of onClick use its
     * buttons and text boxes, and then wires the controls of the main layout to onClick.
     */
    private void intview() {
        showPopupWindowSxuan();
        sxuan = (FrameLayout) findViewById(R.id.sxuan);
        sxuan.setOnClickListener(this);
        adder = (FrameLayout) findViewById(R.id.adder);
        adder.setOnClickListener(this);
        et_name = (TextView) findViewById(R.id.et_name);
        et_name.setOnClickListener(this);
        hour_sxun = (TextView) findViewById(R.id.hour_sxun);
        hour_sxun.setOnClickListener(this);
        adder_name = (TextView) findViewById(R.id.adder_name);//当前位置
        hour_num = (TextView) findViewById(R.id.hour_num);//房源数量
        dele = (ImageView) findViewById(R.id.dele);
        dele.setOnClickListener(this);
    }


    /**
     * Last parsed house/map payload; only its house list is used.
     */
    MapListModol mapListModol;

    /**
     * The lng and lat parameters shadow the fields of the same name. Callers pass either the last
     * fix, the camera centre, or empty strings; empty strings make the reply move the camera to
     * the first returned house instead of drawing markers.
     */
    private void GetMap(final String lng, String lat) {
        String url = DSApi.SERVER + "house/map";
        Map<String, String> param = new HashMap<>();
        param.put("type", type);
        param.put("lng", lng);
        param.put("lat", lat);
        param.put("radius", "10000");
        param.put("dishName", dishName);
        param.put("minDayRent", "");//日租最小
        param.put("maxDayRent", "");//日租最大
        param.put("minMonthRent", minMonthRent);//月租最小
        param.put("maxMonthRent", maxMonthRent);//月租最大
        param.put("minAllArea", minAllArea);//面积最小
        param.put("maxAllArea", maxAllArea);//面积最大
        param.put("floorNum", floorNum);//楼层
        param.put("areaId", areaId);//区域id
        param.put("circleId", circleId);//商圈id
        param.put("renovation", renovation);//装修
        param.put("lineId", lineId);//地铁路线
        param.put("stationId", stationId);//地铁站
        param.put("minSalePrice", "");//售价
        param.put("maxSalePrice", "");//售价
        param.put("classId", classId);//分类id
        param.put("dishId", "");
        // The token comes from SpUtil under SystemConsts.USER_TOKEN and is sent empty when none is
        // stored.
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showCenterToast(MapActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("mao___" + response.toString());
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                mapListModol = gson.fromJson(response.getString("data"), MapListModol.class);
                                mapModols = mapListModol.getHouse();
                                // The cluster count label shows the server's msg text as it
                                // arrives.
                                hour_num.setText(response.getString("msg"));
                                // Branches on the parameter, not the field. An empty longitude
                                // means no usable fix, so the map is moved to the first returned
                                // house instead of drawing markers for an unknown centre. With no
                                // house returned, the old markers go and none come.
                                if (!lng.equals("") || mapModols.size() == 0) {
                                    addMarkersToMap(mapModols);
                                } else {
                                    aMap.clear();
                                    LatLng latlng = new LatLng(Double.parseDouble(mapModols.get(0).getLat()),
                                            Double.parseDouble(mapModols.get(0).getLng()));
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                                }
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(MapActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(MapActivity.this, LoginActivity.class);
                                intent.putExtra("fromActivity", clazzName);
                                startActivity(intent);
                            } else {
                                Toast.makeText(MapActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    @Override
    public void onRefreshData() {
        GetMap(lng, lat);
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The null check makes setUpMap run only once, even if init is called again.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Location drawing goes through this activity: setLocationSource(this) together with
        // setMyLocationEnabled(true) lets the map call activate and deactivate, and the blue dot
        // moves only when onLocationChanged forwards a fix to mListener.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMarkerDragListener(this);// 设置拖曳监听
        aMap.setOnMapLoadedListener(this);// 设置amap加载成功事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnMapClickListener(this);
        aMap.setOnCameraChangeListener(this);
        // The starting zoom is 15; the camera-change callback that ends up calling GetMap is
        // registered on the line before.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and destroys the location client on every pause, so the next activate builds a
        // fresh one and asks for a new single fix.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 定位结果回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Both outcomes trigger a request. A good fix (error code 0) stores its coordinates and
        // queries around them; a failed fix clears lng and lat and queries with empty coordinates.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                // A double concatenated with "" gives its decimal string form, which is then sent
                // as the request parameter.
                lng = amapLocation.getLongitude() + "";
                lat = amapLocation.getLatitude() + "";
                GetMap(lng, lat);
            } else {
                lng = "";
                lat = "";
                GetMap(lng, lat);
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The listener is stored on every call, but a client is built only when none exists, so a
        // repeated activate does not start a second client.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // 单次定位
            mLocationOption.setOnceLocation(true);
            mlocationClient.startLocation();
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // Clearing the listener before destroying the client makes onLocationChanged drop any
        // result that is still on its way.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    private void showPopupWindow(View parent, final MapModol modleitem) {
        // The popup and its views are inflated once and reused. Later calls only refresh the
        // header, the listeners and the list content for the tapped cluster.
        if (popupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_map_ppwindow, null);
            lv_hour_fy = (PullToRefreshListView) view.findViewById(R.id.lv_hour_fy);
            viewdims = view.findViewById(R.id.viewdims);
            hour_price = (TextView) view.findViewById(R.id.hour_price);
//初始化PopupWindow
            popupWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // The header shows the cluster name followed by its house count, for example "name,12套".
        hour_price.setText(modleitem.getName() + "," + modleitem.getNum() + "套");

        //设置显示的时间格式
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
//获取当前时间
        Date curDate = new Date(System.currentTimeMillis());
//显示时间
        String str = format.format(curDate);

        // Stamps the list's last-updated label with the current local time as yyyy-MM-dd HH:mm:ss.
        lv_hour_fy.setLastUpdatedLabel(str);
        lv_hour_fy.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_hour_fy.setDividercolor(R.color.activity_background);
        lv_hour_fy.setMyDividerHeight(1);
        lv_hour_fy.setAutoRefresh(false);
        lv_hour_fy.setPullLoadEnabled(true);

        // A new refresh listener replaces the old one on each call, so both pull actions act on
        // the cluster passed to this call.
        lv_hour_fy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The 500 ms delay runs on a Handler created on the UI thread, so the request
                // starts from the main thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pages = 1;
                        getHousing(0, modleitem.getId());
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is advanced before the request; a failed request puts
                        // it back.
                        pages++;
                        getHousing(1, modleitem.getId());
                    }
                }, 500);
            }
        });
        // The list inside the popup is filtered by the tapped cluster's id through dishId.
        // dishName is sent empty. Paging starts again for each cluster.
        pages = 1;
        getHousing(0, modleitem.getId());

        // A tap on the viewdims area of the popup layout closes the popup.
        viewdims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
//设置动画
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
//设置获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // Giving the popup a background drawable is what lets outside touches and the back key
        // dismiss it on older Android versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
// 当键盘弹出时，要显示内容，就加上下面这句。这样，布局显示的时候就被下方的顶到上面了，不会遮盖了
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
//显示PopupWindow
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }


    @Override
    public void onClick(View v) {
        // This default intent is replaced in every branch that starts an activity.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.adder:
                intent = new Intent(this, HourAdderAactivity.class);
                // Request code 101; onActivityResult checks for the result code, not this request
                // code.
                startActivityForResult(intent, 101);
                break;
            case R.id.et_name:
                intent = new Intent(this, SearchActivity.class);
                startActivity(intent);
                break;
            case R.id.dele://清空分类存储
                // Clears the search name and every filter, returns type to "0", and then queries
                // with empty coordinates, so the camera jumps to the first house the server
                // returns.
                dishName = "";
                et_name.setText(dishName);
                // The text was cleared one line above, so this check always hides the delete icon.
                if (!et_name.getText().toString().equals("")) {
                    dele.setVisibility(View.VISIBLE);
                } else {
                    dele.setVisibility(View.GONE);
                }
                type = "0";

                minMonthRent = "";
                maxMonthRent = "";
                yue_start.setText("");
                yue_end.setText("");
                minAllArea = "";
                maxAllArea = "";
                mji_star.setText("");
                mji_end.setText("");
                hour_yuezuj.setText("不限");
                hour_mji.setText("不限");
                quyu_new.setText("不限");
                quyu_end.setText("不限");
                ditie_star.setText("不限");
                ditie_end.setText("不限");
                areaId = "";
                circleId = "";
                lineId = "";
                stationId = "";
                zhong.setBackgroundResource(R.mipmap.ssx_09);
                di.setBackgroundResource(R.mipmap.ssx_09);
                gao.setBackgroundResource(R.mipmap.ssx_09);
                floorNum = "";
                jinzhuan.setBackgroundResource(R.mipmap.ssx_09);
                maopi.setBackgroundResource(R.mipmap.ssx_09);
                jianzhuan.setBackgroundResource(R.mipmap.ssx_09);
                renovation = "";
                GetMap("", "");
                break;
            case R.id.hour_sxun:
                // The rent rows are shown only when type is "0".
                if (type.equals("0")) {
                    yuezj_rl.setVisibility(View.VISIBLE);
                    yuezhuj_ll.setVisibility(View.VISIBLE);
                } else {
                    yuezj_rl.setVisibility(View.GONE);
                    yuezhuj_ll.setVisibility(View.GONE);
                }
                // The filter popup was built in intview; here it only drops down below the filter
                // label.
                popupWindowsxuan.showAsDropDown(hour_sxun, 0, 0);
                break;
            case R.id.qingkong://清空筛选条件
                // Resets the same fields as the delete icon, except the search name, but sends no
                // request. The cleared filters apply to the next query, whether that comes from
                // submitting or from moving the map.
                minMonthRent = "";
                maxMonthRent = "";
                yue_start.setText("");
                yue_end.setText("");
                minAllArea = "";
                maxAllArea = "";
                mji_star.setText("");
                mji_end.setText("");
                hour_yuezuj.setText("不限");
                hour_mji.setText("不限");
                quyu_new.setText("不限");
                quyu_end.setText("不限");
                ditie_star.setText("不限");
                ditie_end.setText("不限");
                areaId = "";
                circleId = "";//区域 商圈
                lineId = "";
                stationId = "";//地铁路线 地铁站
                zhong.setBackgroundResource(R.mipmap.ssx_09);
                di.setBackgroundResource(R.mipmap.ssx_09);
                gao.setBackgroundResource(R.mipmap.ssx_09);
                floorNum = "";//楼层
                jinzhuan.setBackgroundResource(R.mipmap.ssx_09);
                maopi.setBackgroundResource(R.mipmap.ssx_09);
                jianzhuan.setBackgroundResource(R.mipmap.ssx_09);
                renovation = "";//毛坯房 简装修 精装修
                break;
            case R.id.quxiao://取消
                popupWindowsxuan.dismiss();
                break;
            case R.id.quyu_new:
                Getarea();
                break;
            case R.id.quyu_end:
                // Business circles are fetched for an area, so the circle list needs an area
                // chosen first.
                if (areaId == null || areaId.equals("")) {
                    ToastUtil.showCenterToast(this, "请先选择区域列表", Toast.LENGTH_LONG);
                } else {
                    GetbusinessCircle();
                }
                break;

            case R.id.ditie_star:
                Getsubway();
                break;
            case R.id.ditie_end:
                // Stations are fetched for a line, so the station list needs a line chosen first.
                if (lineId == null || lineId.equals("")) {
                    ToastUtil.showCenterToast(this, "请先选择地铁线路列表", Toast.LENGTH_LONG);
                } else {
                    GetsubwayStation();
                }
                break;
            case R.id.di:
                // The floor buttons act as one choice out of three: the chosen one gets the ssx009
                // background, the other two go back to ssx_09, and the button's label text is
                // stored as floorNum.
                di.setBackgroundResource(R.mipmap.ssx009);
                zhong.setBackgroundResource(R.mipmap.ssx_09);
                gao.setBackgroundResource(R.mipmap.ssx_09);
                floorNum = "低层";
                break;
            case R.id.zhong:
                zhong.setBackgroundResource(R.mipmap.ssx009);
                di.setBackgroundResource(R.mipmap.ssx_09);
                gao.setBackgroundResource(R.mipmap.ssx_09);
                floorNum = "中层";
                break;
            case R.id.gao:
                gao.setBackgroundResource(R.mipmap.ssx009);
                zhong.setBackgroundResource(R.mipmap.ssx_09);
                di.setBackgroundResource(R.mipmap.ssx_09);
                floorNum = "高层";
                break;
            case R.id.maopi:
                // The renovation buttons follow the same one-of-three pattern, with the label text
                // stored in renovation.
                maopi.setBackgroundResource(R.mipmap.ssx009);
                jianzhuan.setBackgroundResource(R.mipmap.ssx_09);
                jinzhuan.setBackgroundResource(R.mipmap.ssx_09);
                renovation = "毛坯房";
                break;
            case R.id.jianzhuan:
                jianzhuan.setBackgroundResource(R.mipmap.ssx009);
                maopi.setBackgroundResource(R.mipmap.ssx_09);
                jinzhuan.setBackgroundResource(R.mipmap.ssx_09);
                renovation = "简装修";
                break;
            case R.id.jinzhuan:
                jinzhuan.setBackgroundResource(R.mipmap.ssx009);
                maopi.setBackgroundResource(R.mipmap.ssx_09);
                jianzhuan.setBackgroundResource(R.mipmap.ssx_09);
                renovation = "精装修";
                break;
            case R.id.but_comit:
                // Typed rent bounds take effect only when both boxes are filled. Typing in either
                // box already cleared any picked range, so a single filled box leaves the rent
                // filter empty; for example, typing only "2000" in the first box sends no rent
                // bounds.
                if (!yue_start.getText().toString().equals("") && !yue_end.getText().toString().equals("")) {
                    minMonthRent = yue_start.getText().toString();
                    maxMonthRent = yue_end.getText().toString();
                }

                // The area boxes follow the same both-or-nothing rule as the rent boxes.
                if (!mji_star.getText().toString().equals("") && !mji_end.getText().toString().equals("")) {
                    System.out.println("_____3333___minAllArea"+minAllArea+"maxAllArea"+maxAllArea);

                    minAllArea = mji_star.getText().toString();
                    maxAllArea = mji_end.getText().toString();
                }

                popupWindowsxuan.dismiss();
                // Empty coordinates make the reply move the camera to the first matching house
                // instead of drawing markers around the old centre.
                GetMap("", "");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 101 with data copies the "name" extra into the current-address label.
        if (data != null) {
            if (resultCode == 101) {
                String name = data.getExtras().getString("name");
                adder_name.setText(name);
            }
        }
    }

    /**
     * marker and markerOption hold the last marker built; countMarkers keeps every cluster marker
     * so the next refresh can remove them.
     */
    Marker marker = null;
    MarkerOptions markerOption = new MarkerOptions();
    private ArrayList<Marker> countMarkers = new ArrayList<>();

    /**
     * 往地图上添加marker
     */
    private void addMarkersToMap(List<MapModol> modle) {
        // The previous centre's markers go before the new ones come.
        for (Marker old : countMarkers) old.remove();
        countMarkers.clear();
        for (MapModol mapModol : modle) {
            View view = getLayoutInflater().inflate(R.layout.ampitem, null);
            amp_num = (TextView) view.findViewById(R.id.amp_num);
            amp_num.setText(mapModol.getNum());
            Bitmap bitmap = convertViewToBitmap(view);
            markerOption = new MarkerOptions();
            // The server sends coordinates as text; they must parse as doubles, and LatLng takes
            // latitude first.
            LatLng latlng = new LatLng(Double.parseDouble(mapModol.getLat()),
                    Double.parseDouble(mapModol.getLng()));
            // The markers are draggable, but all the drag callbacks are empty.
            markerOption.position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).draggable(true);
            marker = aMap.addMarker(markerOption);
            // The cluster object is attached to its marker so that onMarkerClick can get the id,
            // name and count back without a lookup.
            marker.setObject(mapModol);
            countMarkers.add(marker);
        }
    }

    /**
     * The inflated view has never been attached to a window. Measuring it with UNSPECIFIED specs
     * lets it take its natural size, and layout then applies that size, because the drawing cache
     * of a view with zero size would be empty.
     */
    public static Bitmap convertViewToBitmap(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
// 利用layout函数设置视图的大小。传入的参数分别是左上右下的坐标。按照实际需求传入就好了
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
// 必须调用的方法
        view.buildDrawingCache();
        // Returns the view's cached drawing directly; the bitmap belongs to the view's drawing
        // cache.
        Bitmap bitmap = view.getDrawingCache();
        return bitmap;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // Recovers the cluster stored by addMarkersToMap and opens its house list, using the
        // filter label only as the popup's window anchor.
        MapModol modleitem = (MapModol) marker.getObject();
        showPopupWindow(hour_sxun, modleitem);
        // Returning false leaves the map's default marker-click handling in place after the popup
        // opens.
        return false;
    }

    // marker跳动一下
    public void jumpPoint(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        final Projection proj = aMap.getProjection();
        final LatLng markerLatlng = marker.getPosition();
        Point markerPoint = proj.toScreenLocation(markerLatlng);
        // A negative y offset on screen means higher up, so the start point sits 100 pixels above
        // the marker.
        markerPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(markerPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // Elapsed time divided by 1500 ms, fed through the bounce curve. At 0 ms t is 0
                // and the marker sits at the raised start; the following frames move it back
                // toward the position it is read from.
                float t = interpolator.getInterpolation((float) elapsed
                        / duration);
                // A linear blend weighted by t: t of the marker's current position plus (1 - t) of
                // the raised start, with latitude and longitude blended separately.
                double lng = t * marker.getPosition().longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * marker.getPosition().latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                // The runnable reposts itself only while the interpolated value is below 1.0.
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    /**
     * Writes the marker title into a view's title text in black at size 12, or clears that text
     * when the marker has no title.
     */
    public void render(Marker marker, View view) {
        String title = marker.getTitle();
        TextView titleUi = ((TextView) view.findViewById(R.id.title));
        if (title != null) {
            SpannableString titleText = new SpannableString(title);
            titleText.setSpan(new ForegroundColorSpan(Color.BLACK), 0, titleText.length(), 0);
            titleUi.setTextSize(12);
            titleUi.setText(titleText);

        } else {
            titleUi.setText("");
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Returning null from both adapter methods leaves info windows to the map's default
        // rendering.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    /**
     * A single hidden marker that follows the camera centre. It is created on the first finished
     * move and only repositioned after that.
     */
    Marker centerMarker = null;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        // aMap.clear in GetMap's reply also removes this marker from the map, but the field still
        // points to it and only its position gets updated.
        if (centerMarker == null) {
            centerMarker = aMap.addMarker(new MarkerOptions().position(cameraPosition.target).icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.green3x)).draggable(true));
        } else {
            centerMarker.setPosition(cameraPosition.target);
        }
        // The centre marker stays invisible, so the centre is tracked without being drawn.
        centerMarker.setVisible(false);
        geoLat = cameraPosition.target.latitude;
        geoLng = cameraPosition.target.longitude;
        // Every finished pan or zoom queries the new centre with the 10000 radius. A non-empty
        // longitude here makes the reply draw markers instead of moving the camera.
        GetMap(geoLng + "", geoLat + "");
    }

    @Override
    public void onMapClick(LatLng latLng) {

    }

    /**
     * Flag 0 loads page 1 and empties the list first; flag 1 loads the page held in pages and
     * appends to it. Both send the same filters, with dishId set to the cluster id.
     */
    private void getHousing(final int flag, String dishId) {
        String url = DSApi.SERVER + "house/list";
        Map<String, String> param = new HashMap<>();
        if (flag == 0) {
            lvlist.clear();
            // The adapter is emptied before the request so the previous cluster's houses are not
            // shown while the first page loads.
            if (hourAdater != null) hourAdater.setData(lvlist);
            param.put("pageNumber", "1");
            param.put("type", "" + type);
            param.put("pageSize", CommonUtils.NUMBER_SIZE);
            param.put("order", "");
            param.put("sort", "");
            // The list is narrowed by cluster through dishId, so the name filter is sent empty.
            param.put("dishName", "");
            param.put("minDayRent", "");//日租最小
            param.put("maxDayRent", "");//日租最大
            param.put("minMonthRent", minMonthRent);//月租最小
            param.put("maxMonthRent", maxMonthRent);//月租最大
            param.put("minAllArea", minAllArea);//面积最小
            param.put("maxAllArea", maxAllArea);//面积最大
            param.put("floorNum", floorNum);//楼层
            param.put("areaId", areaId);//区域id
            param.put("circleId", circleId);//商圈id
            param.put("renovation", renovation);//装修
            // The list request uses lineNum and stationName, both sent empty, instead of the
            // lineId and stationId used by house/map, so the subway filter does not reach this
            // list.
            param.put("lineNum", "");//地铁路线
            param.put("stationName", "");//地铁站
            param.put("minSalePrice", "");//售价
            param.put("maxSalePrice", "");//售价
            param.put("dishId", dishId);
        } else {
            // Page numbers are text; for example, the first pull-up after opening a cluster sends
            // "2".
            param.put("pageNumber", "" + pages);
            param.put("type", "" + type);
            param.put("pageSize", CommonUtils.NUMBER_SIZE);
            param.put("order", "");
            param.put("sort", "");
            param.put("dishName", "");
            param.put("minDayRent", "");//日租最小
            param.put("maxDayRent", "");//日租最大
            param.put("minMonthRent", minMonthRent);//月租最小
            param.put("maxMonthRent", maxMonthRent);//月租最大
            param.put("minAllArea", minAllArea);//面积最小
            param.put("maxAllArea", maxAllArea);//面积最大
            param.put("floorNum", floorNum);//楼层
            param.put("areaId", areaId);//区域id
            param.put("circleId", circleId);//商圈id
            param.put("renovation", renovation);//装修
            param.put("lineNum", "");//地铁路线
            param.put("stationName", "");//地铁站
            param.put("minSalePrice", "");//售价
            param.put("maxSalePrice", "");//售价
            param.put("dishId", dishId);
        }
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {

                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showCenterToast(MapActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                        // The failed page is asked again by the next pull-up.
                        if (flag == 1) pages--;
                        // Both refresh indicators are closed, whichever pull direction started the
                        // request.
                        lv_hour_fy.onPullDownRefreshComplete();
                        lv_hour_fy.onPullUpRefreshComplete();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("抽屉" + response.toString());
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                housingModol = gson.fromJson(response.getString("data"), HousingModol.class);
                                newlist = housingModol.getList();
                                // Every reply appends to lvlist. For flag 0 it was cleared at
                                // request time, so list positions match the server's first page.
                                lvlist.addAll(newlist);
                                if (flag == 1) {
                                    // Flag 1 reuses the adapter created by an earlier flag-0
                                    // response; after a failed first page there is none yet.
                                    if (hourAdater != null) hourAdater.setData(lvlist);
                                    lv_hour_fy.onPullDownRefreshComplete();
                                    lv_hour_fy.onPullUpRefreshComplete();
                                } else if (newlist.size() == 0) {
                                    ToastUtil.showCenterToast(MapActivity.this, "暂无数据", Toast.LENGTH_LONG);
                                    lv_hour_fy.onPullDownRefreshComplete();
                                    lv_hour_fy.onPullUpRefreshComplete();
                                    hourAdater = new HourAdater(MapActivity.this, newlist);
                                    lv_hour_fy.getRefreshableView().setAdapter(hourAdater);
                                } else {
                                    // The adapter is built on the first page alone; later pages
                                    // reach it through setData with the full lvlist.
                                    hourAdater = new HourAdater(MapActivity.this, newlist);
                                    lv_hour_fy.getRefreshableView().setAdapter(hourAdater);
                                    lv_hour_fy.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                                            // Positions index lvlist, which holds every loaded
                                            // page. The emptiness check prevents indexing when
                                            // nothing has loaded.
                                            if (lvlist.size() == 0) {

                                            } else {
                                                Intent intent = new Intent(MapActivity.this, HourDetailActivity.class);
                                                intent.putExtra("id", lvlist.get(position).getId());
                                                startActivity(intent);
                                                // Opening a house's details also closes the list
                                                // popup.
                                                popupWindow.dismiss();
                                            }

                                        }
                                    });
                                    lv_hour_fy.onPullDownRefreshComplete();
                                    lv_hour_fy.onPullUpRefreshComplete();
                                }
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(MapActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(MapActivity.this, LoginActivity.class);
                                startActivity(intent);
                                lv_hour_fy.onPullDownRefreshComplete();
                                lv_hour_fy.onPullUpRefreshComplete();
                            } else {
                                ToastUtil.showCenterToast(MapActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG);
                                lv_hour_fy.onPullDownRefreshComplete();
                                lv_hour_fy.onPullUpRefreshComplete();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }




    /**
     * Despite its name, this only builds and wires the filter popup; the filter label's click
     * shows it. It is called once from intview, and the null check keeps the views from being
     * inflated twice.
     */
    private void showPopupWindowSxuan() {
        if (popupWindowsxuan == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.activity_map_sxuan, null);
            hour_yuezuj = (TextView) view.findViewById(R.id.hour_yuezuj);//月租
            hour_mji = (TextView) view.findViewById(R.id.hour_mji);
            yue_start = (EditText) view.findViewById(R.id.yue_start);
            di = (Button) view.findViewById(R.id.di);
            zhong = (Button) view.findViewById(R.id.zhong);
            gao = (Button) view.findViewById(R.id.gao);
            maopi = (Button) view.findViewById(R.id.maopi);
            jianzhuan = (Button) view.findViewById(R.id.jianzhuan);
            jinzhuan = (Button) view.findViewById(R.id.jinzhuan);
            quyu_new = (TextView) view.findViewById(R.id.quyu_new);
            quyu_end = (TextView) view.findViewById(R.id.quyu_end);
            ditie_end = (TextView) view.findViewById(R.id.ditie_end);
            ditie_star = (TextView) view.findViewById(R.id.ditie_star);
            yue_end = (EditText) view.findViewById(R.id.yue_end);
            mji_star = (EditText) view.findViewById(R.id.mji_star);
            mji_end = (EditText) view.findViewById(R.id.mji_end);
            but_comit = (Button) view.findViewById(R.id.but_comit);
            qingkong = (Button) view.findViewById(R.id.qingkong);
            quxiao = (Button) view.findViewById(R.id.quxiao);
            yuezhuj_ll = (RelativeLayout) view.findViewById(R.id.yuezhuj_ll);
            yuezj_rl = (RelativeLayout) view.findViewById(R.id.yuezj_rl);//月租
//初始化PopupWindow
            popupWindowsxuan = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        }

        // Listeners are attached on every call, so calling this again would stack a second set of
        // text watchers on the boxes.
        qingkong.setOnClickListener(this);
        quxiao.setOnClickListener(this);
        yue_start.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Typing any rent bound drops a rent range picked from the dialog and resets its
                // label to "不限", so a picked range and typed bounds never both apply. Empty text
                // is ignored, which is why the dialog can clear the boxes without undoing its own
                // choice.
                if (!s.toString().equals("") && s != null) {
                    minMonthRent = "";
                    maxMonthRent = "";
                    hour_yuezuj.setText("不限");
                }
            }
        });
        mji_star.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The area boxes use the same rule: typing a bound drops the picked area range.
                if (!s.toString().equals("") && s != null) {
                    minAllArea = "";
                    maxAllArea = "";
                    hour_mji.setText("不限");
                }
            }
        });
        mji_end.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("") && s != null) {
                    minAllArea = "";
                    maxAllArea = "";
                    hour_mji.setText("不限");
                }
            }
        });
        yue_end.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!s.toString().equals("") && s != null) {
                    minMonthRent = "";
                    maxMonthRent = "";
                    hour_yuezuj.setText("不限");
                }
            }
        });
        but_comit.setOnClickListener(this);
        ditie_star.setOnClickListener(this);//地铁线路
        ditie_end.setOnClickListener(this);
        quyu_end.setOnClickListener(this);
        quyu_new.setOnClickListener(this);
        di.setOnClickListener(this);
        zhong.setOnClickListener(this);
        gao.setOnClickListener(this);
        jianzhuan.setOnClickListener(this);
        jinzhuan.setOnClickListener(this);
        maopi.setOnClickListener(this);

        hour_yuezuj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2();
            }
        });
        hour_mji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1();
            }
        });
//设置动画
        popupWindowsxuan.setAnimationStyle(android.R.style.Animation_InputMethod);
//设置获取焦点
        popupWindowsxuan.setFocusable(true);
//设置popupwindow动态布局模式
        popupWindowsxuan.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindowsxuan.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Maps a rent choice to a pair of bounds. For example, "1-3万元" sets 10000 and 30000, and
     * "10万元以上" sets a minimum of 100000 with an open top.
     */
    private void dialog2() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("月租金(元/日)");
        builder.setItems(item, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (item[which].equals("1万元以下")) {
                    minMonthRent = "";
                    maxMonthRent = "10000";
                } else if (item[which].equals("1-3万元")) {
                    minMonthRent = "10000";
                    maxMonthRent = "30000";
                } else if (item[which].equals("3-5万元")) {
                    minMonthRent = "30000";
                    maxMonthRent = "50000";
                } else if (item[which].equals("5-10万元")) {
                    minMonthRent = "50000";
                    maxMonthRent = "100000";
                } else if (item[which].equals("10万元以上")) {
                    minMonthRent = "100000";
                    maxMonthRent = "";
                }
                // The typed boxes are cleared after the bounds are set. The watchers skip empty
                // text, so the picked range survives.
                yue_start.setText("");
                yue_end.setText("");
                hour_yuezuj.setText(item[which]);
            }
        });

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Maps an area choice to a pair of bounds in the same way. For example, "150-200平米" gives 150
     * and 200, and the two end choices leave one side open.
     */
    private void dialog1() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("面积m²");
        builder.setItems(item_mj, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (item_mj[which].equals("100平米以下")) {
                    minAllArea = "";
                    maxAllArea = "100";
                } else if (item_mj[which].equals("100-150平米")) {
                    minAllArea = "100";
                    maxAllArea = "150";
                } else if (item_mj[which].equals("150-200平米")) {
                    minAllArea = "150";
                    maxAllArea = "200";
                } else if (item_mj[which].equals("200-300平米")) {
                    minAllArea = "200";
                    maxAllArea = "300";
                } else if (item_mj[which].equals("300-500平米")) {
                    minAllArea = "300";
                    maxAllArea = "500";
                } else if (item_mj[which].equals("500-1000平米")) {
                    minAllArea = "500";
                    maxAllArea = "1000";
                } else if (item_mj[which].equals("1000平米以上")) {
                    minAllArea = "1000";
                    maxAllArea = "";
                }
                System.out.println("+++++++++++++++minAllArea"+minAllArea+"maxAllArea"+maxAllArea+"item_mj[which]"+item_mj[which]);
                mji_star.setText("");
                mji_end.setText("");
                hour_mji.setText(item_mj[which]);
                System.out.println("+++-------------+minAllArea"+minAllArea+"maxAllArea"+maxAllArea+"item_mj[which]"+item_mj[which]);

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Fetches subway lines with no parameters other than the token. The reply is parsed as
     * AreaModol items into the same areaModols field the area list uses, and then shown by
     * dialogditie.
     */
    private void Getsubway() {
        String url = DSApi.SERVER + "base/subway";
        Map<String, String> param = new HashMap<>();
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(MapActivity.this).getString(SystemConsts.USER_TOKEN, ""))
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showCenterToast(MapActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                areaModols = gson.fromJson(response.getString("data"), new TypeToken<List<AreaModol>>() {
                                }.getType());
                                dialogditie(areaModols);
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(MapActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(MapActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.showCenterToast(MapActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void GetsubwayStation() {
        // Fetches the stations of the chosen line; onClick makes sure lineId is set before this is
        // called.
        String url = DSApi.SERVER + "base/subwayStation";
        Map<String, String> param = new HashMap<>();
        param.put("lineId", lineId);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(MapActivity.this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showCenterToast(MapActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                aubwayStationModols = gson.fromJson(response.getString("data"), new TypeToken<List<AubwayStationModol>>() {
                                }.getType());
                                dialogditieend(aubwayStationModols);
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(MapActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(MapActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.showCenterToast(MapActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void Getarea() {
        String url = DSApi.SERVER + "base/area";
        Map<String, String> param = new HashMap<>();
        // Areas are asked for the city id stored under "CityId", which is sent empty when none is
        // stored.
        param.put("cityId", SpUtil.getInstance(MapActivity.this).getString("CityId", ""));//当前城市的区域
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(MapActivity.this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showCenterToast(MapActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                areaModols = gson.fromJson(response.getString("data"), new TypeToken<List<AreaModol>>() {
                                }.getType());
                                // The parsed list replaces areaModols and is passed straight to
                                // the picker dialog.
                                dialog(areaModols);

                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(MapActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(MapActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.showCenterToast(MapActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void dialog(final ArrayList<AreaModol> areaModols) {
        // items and itemIds are parallel arrays: the dialog shows names, and the same index picks
        // the matching id.
        String[] items = new String[areaModols.size()];
        final String[] itemIds = new String[areaModols.size()];
        for (int i = 0; i < areaModols.size(); i++) {
            items[i] = areaModols.get(i).getName();
            itemIds[i] = areaModols.get(i).getId();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("区域列表");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                quyu_new.setText(items[which]);
                areaId = itemIds[which];
                // A new area clears the business circle and its label, because a circle picked
                // earlier belongs to the previous area.
                circleId = "";
                quyu_end.setText("不限");
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void dialogditie(final ArrayList<AreaModol> areaModols) {
        // Builds the line picker the same way, with names shown and ids taken from the same index.
        String[] items = new String[areaModols.size()];
        final String[] itemIds = new String[areaModols.size()];
        for (int i = 0; i < areaModols.size(); i++) {
            items[i] = areaModols.get(i).getName();
            itemIds[i] = areaModols.get(i).getId();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("地铁线路列表");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ditie_star.setText(items[which]);
                lineId = itemIds[which];
                // A new line clears the station and its label, because a station picked earlier
                // belongs to the previous line.
                stationId = "";
                ditie_end.setText("不限");
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Picking a station sets only stationId and its label; the line stays as chosen.
     */
    private void dialogditieend(final ArrayList<AubwayStationModol> areaModols) {
        String[] items = new String[areaModols.size()];
        final String[] itemIds = new String[areaModols.size()];
        for (int i = 0; i < areaModols.size(); i++) {
            items[i] = areaModols.get(i).getName();
            itemIds[i] = areaModols.get(i).getId();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("地铁线路列表");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ditie_end.setText(items[which]);
                stationId = itemIds[which];
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }

    /**
     * Fetches the business circles of the chosen area; onClick makes sure areaId is set before
     * this is called.
     */
    private void GetbusinessCircle() {
        String url = DSApi.SERVER + "base/businessCircle";
        Map<String, String> param = new HashMap<>();
        param.put("areaId", areaId);
        OkHttpUtils.post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(MapActivity.this).getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        ToastUtil.showCenterToast(MapActivity.this, "网络连接失败！", Toast.LENGTH_LONG);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("商圈列表" + response.toString());
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                businessCircleModols = gson.fromJson(response.getString("data"), new TypeToken<List<BusinessCircleModol>>() {
                                }.getType());
                                dialogbu(businessCircleModols);
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(MapActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(MapActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                ToastUtil.showCenterToast(MapActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Picking a circle sets circleId and its label and leaves the area unchanged.
     */
    private void dialogbu(final ArrayList<BusinessCircleModol> busines) {
        String[] items = new String[busines.size()];
        final String[] itemIds = new String[busines.size()];
        for (int i = 0; i < busines.size(); i++) {
            items[i] = busines.get(i).getName();
            itemIds[i] = busines.get(i).getId();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("商圈列表");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                quyu_end.setText(items[which]);
                circleId = itemIds[which];
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
        builder.create().show();
    }
}
