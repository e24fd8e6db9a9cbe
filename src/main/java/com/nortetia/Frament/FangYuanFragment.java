/*
 * Shows a map centred on the device's location, asks the server for house counts around the map
 * centre, and draws each count as a marker. Tapping a marker opens a popup list of that marker's
 * houses, loaded page by page. onStart builds the map once and registers this fragment as its
 * location source and listener. A location fix or the end of a camera move writes the shared
 * lat/lng strings and calls GetMap. onMarkerClick stores modleitem, which showPopupWindow and
 * getHousing read, and getHousing reads and writes pages and lvlist.
 */
package com.nortetia.Frament;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.district.DistrictItem;
import com.amap.api.services.district.DistrictResult;
import com.amap.api.services.district.DistrictSearch;
import com.amap.api.services.district.DistrictSearchQuery;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshBase;
import com.jumpbox.jumpboxlibrary.pulltorefresh.PullToRefreshListView;
import com.nortetia.Entity.HousinItemModol;
import com.nortetia.Entity.HousingModol;
import com.nortetia.Entity.MapListModol;
import com.nortetia.Entity.MapModol;
import com.nortetia.Main.CityActivity;
import com.nortetia.Main.HousingModule.HourDetailActivity;
import com.nortetia.Main.HousingModule.SearchActivity;
import com.nortetia.Main.HousingModule.TtlockListActivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Util.CommonUtils;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.HourAdater;
import com.nortetia.base.AppApplication;
import com.nortetia.base.BaseFragment;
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
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class FangYuanFragment extends BaseFragment implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener, AMap.OnMarkerClickListener, AMap.OnMarkerDragListener, AMap.OnMapClickListener, AMap.OnCameraChangeListener {
    private MapView mapView;
    private AMap aMap;
    /**
     * Set by activate and cleared by deactivate; onLocationChanged does nothing while it is null,
     * so a fix that arrives after deactivate is dropped.
     */
    private OnLocationChangedListener mListener;
    /**
     * Exists only between activate and deactivate; null tells activate to build a new client.
     */
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private Button currentCity;
    private PopupWindow popupWindow;
    private static final int REQUEST_PERMISSION_REQ_CODE = 1;
    private View viewdims;
    private TextView hour_price;

    /**
     * 当前页
     */
    private int pages = 1;
    /**
     * The popup list and its adapter are created in showPopupWindow, and getHousing uses both, so
     * getHousing runs only after the popup has been shown.
     */
    private PullToRefreshListView lv_hour_fy;
    private HourAdater hourAdater;
    private HousingModol housingModol;
    private FrameLayout sxuan, adder;
    private RelativeLayout rl_cityChoice;
    private TextView et_name, adder_name;
    private ImageView dele;
    private String type = "0";
    /**
     * Kept as strings and sent as-is by GetMap. A location fix, the end of a camera move, a
     * district search or GetMap's own response can overwrite them.
     */
    private String lng = "";
    private String lat = "";
    private ArrayList<MapModol> mapModols = new ArrayList<>();//服务器返回来的房源原始数据
    /**
     * newlist holds the page last received in getHousing, while lvlist accumulates every page and
     * backs the adapter.
     */
    private ArrayList<HousinItemModol> newlist = new ArrayList<>();
    private ArrayList<HousinItemModol> lvlist = new ArrayList<>();
    private MapListModol mapListModol = new MapListModol();
    /**
     * The MapModol attached to the marker last tapped; the popup title and getHousing's dishId
     * both come from it.
     */
    private MapModol modleitem;
    private String dishId = "1",dishName = "";

    private String cityNumber = "";
    /**
     * Reused by addMarkersToMap, so after a batch they hold the last marker drawn.
     */
    Marker marker = null;
    MarkerOptions markerOption = new MarkerOptions();
    /**
     * Every count marker from the last successful GetMap, kept so the whole batch can be removed
     * before the next one is drawn; centerMarker and the location dot are not in it.
     */
    private ArrayList<Marker> countMarkers = new ArrayList<>();

    /**
     * Passed to startActivityForResult for CityActivity, but onActivityResult branches on the
     * result code only.
     */
    public static final int CITY_CHOICE_REQUEST_CODE = 11;
    public static final int CITY_CHOICE_RESULT_CODE = 12;

    @Override
    public View initView(LayoutInflater inflater) {
        view = inflater.inflate(R.layout.activity_map, null);
        return view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        currentCity = (Button) view.findViewById(R.id.bt_currentCityy);
        rl_cityChoice = (RelativeLayout) view.findViewById(R.id.rl_cityChoice);
        sxuan = (FrameLayout) view.findViewById(R.id.sxuan);
        adder = (FrameLayout) view.findViewById(R.id.adder);
        adder.setOnClickListener(this);

        et_name = (TextView) view.findViewById(R.id.et_name);
        et_name.setOnClickListener(this);

        adder_name = (TextView) view.findViewById(R.id.adder_name);
        dele = (ImageView) view.findViewById(R.id.dele);

        mapView = (MapView) view.findViewById(R.id.map);
        // The MapView must get onCreate with the saved state before init calls getMap in onStart.
        mapView.onCreate(savedInstanceState);
        dele.setOnClickListener(this);

        sxuan.setOnClickListener(this);
        adder.setOnClickListener(this);
        rl_cityChoice.setOnClickListener(this);
    }

    @Override
    public void setListener() {

    }

    /**
     * 获得地图信息  lat	纬度	yes	39.88505	39.88505	Double
     * 	lng	经度	yes	116.34621	116.34621	Double
     * 	radius
     */
    private void GetMap(){
            // Posts lng, lat and a fixed radius of 3000 to house/map through xUtils. When code is
            // 2000 it parses data into MapListModol, removes the previous markers, adopts the
            // server's lat/lng and draws one marker per house entry.
            Log.i("TAG","GetMap=lng="+lng);
            Log.i("TAG","GetMap=lat="+lat);
                // Emptied at request time; a successful 2000 response replaces it, and any other
                // outcome leaves it empty.
                mapModols.clear();
                RequestParams params = new RequestParams(DSApi.SERVER+"house/map");
                params.addBodyParameter("lng",lng);
                params.addBodyParameter("lat",lat);
                params.addBodyParameter("radius","3000");
                x.http().post(params, new Callback.CacheCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            Log.i("TAG","reuslt="+result);
                            JSONObject jsonObject = new JSONObject(result);
                            if(jsonObject.getString("code").equals("2000")){
                                JSONObject mjson = jsonObject.getJSONObject("data");
                                Gson gson = new Gson();
                                mapListModol = gson.fromJson(mjson.toString(),MapListModol.class);
                                mapModols = mapListModol.getHouse();
                                // The previous centre's count markers go before the new ones come.
                                for (Marker old : countMarkers) old.remove();
                                countMarkers.clear();
                                // The centre the server answered with becomes the current one.
                                lat = mapListModol.getLat();
                                lng = mapListModol.getLng();
                                // With an empty list nothing is drawn, and because the old markers
                                // were already removed the map shows no counts.
                                if(mapModols.size() >0){
                                    Log.i("TAG","size="+mapModols.size());
                                    addMarkersToMap(mapModols);
                                }else if(mapModols.size()==0){
                                }else {
                                    aMap.clear();
                                    LatLng latlng = new LatLng(Double.parseDouble(mapModols.get(0).getLat()), Double.parseDouble(mapModols.get(0).getLng()));
                                    aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        // Failures are only logged; the previous markers stay because removal
                        // happens in onSuccess.
                        Log.i("TAG","ex="+ex.getMessage());
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public boolean onCache(String result) {
                        // Returning false makes xUtils ignore any cached result and wait for the
                        // network response.
                        return false;
                    }
                });
    }


    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, but init builds the map only once per fragment instance.
        init();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // The MapView has to be told of each lifecycle step, so every override here forwards it.
        mapView.onResume();
        // The map calls activate only when the location layer is switched on, so after onPause
        // (deactivate) it is switched on again here.
        if (aMap != null) aMap.setMyLocationEnabled(true);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and destroys the location client. onResume switches the location layer on again,
        // the map then calls activate, and activate builds a fresh client because deactivate
        // nulled it.
        deactivate();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        // Stops the Bluetooth service through AppApplication.mTTLockAPI, using the host activity.
        AppApplication.mTTLockAPI.stopBleService(getActivity());
    }

    /**
     * 初始化高德地图
     */
    private void init() {
        // The null check makes setUpMap, and with it all listener registration, happen only once.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * 定制设置地图
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));// 自定义系统定位蓝点
        myLocationStyle.strokeColor(Color.BLACK);// 自定义精度范围的圆形边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1);// 自定义精度范围的圆形边框宽度
        aMap.setMyLocationStyle(myLocationStyle);
        // Making this fragment the location source means the map calls activate and deactivate on
        // it.
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // Switching the layer on is what makes the map call activate, which starts the first
        // location request.
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        aMap.setOnMarkerDragListener(this);// 设置Marker拖拽事件监听
        aMap.setOnMapLoadedListener(this);// 设置地图加载完成的事件监听器
        aMap.setOnMarkerClickListener(this);// 设置点击marker事件监听器
        aMap.setOnInfoWindowClickListener(this);// 设置点击infoWindow事件监听器
        aMap.setInfoWindowAdapter(this);// 设置自定义InfoWindow样式
        aMap.setOnMapClickListener(this);//设置地图单击事件监听器。
        aMap.setOnCameraChangeListener(this);//设置地图状态监听
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {

        // Only error code 0 counts as a fix. Any other code keeps the old lng/lat and shows the
        // failure text instead of a city.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                Log.i("TAG","定位成功！");
                cityNumber = amapLocation.getCityCode();
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                lng = "" + amapLocation.getLongitude();
                lat = "" + amapLocation.getLatitude();
                currentCity.setText("当前城市：" + amapLocation.getCity());
                // Each successful fix triggers GetMap for counts around the device and getCityId
                // for the server's city entry; the two requests are independent.
                GetMap();
                Log.i("TAG","lng="+lng);
                Log.i("TAG","lat="+lat);
                getCityId(amapLocation);
            } else {
                Log.i("TAG","//////////////////=定位失败");
                // The message is only logged, not shown to the user.
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.i("TAG","=="+"！"+errText);
                currentCity.setText("当前城市：定位失败");
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        // The listener is replaced on each call, but a client is built only when none exists.
        mListener = listener;
        if (mlocationClient == null) {
            mlocationClient = new AMapLocationClient(context);
            mLocationOption = new AMapLocationClientOption();
            // 设置定位监听
            mlocationClient.setLocationListener(this);
            // 设置为高精度定位模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            mLocationOption.setOnceLocation(true);
            // 在单次定位情况下，定位无论成功与否，都无需调用stopLocation()方法移除请求，定位sdk内部会移除
            mlocationClient.startLocation();// 启动定位
        }
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        // The listener is cleared first so that a callback arriving during shutdown is ignored.
        // The client is then stopped, destroyed and nulled so the next activate builds a new one.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }


    /**
     * Scratch reference that addMarkersToMap reuses for each marker's count text.
     */
    TextView amp_num;
    /**
     * 显示popwindow
     */
    private void showPopupWindow(View parent) {

        // The popup and its views are inflated once and reused. Later calls only refresh the
        // title, label, adapter and listeners.
        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.activity_map_ppwindow,
                    null);
            lv_hour_fy = (PullToRefreshListView) view.findViewById(R.id.lv_hour_fy);
            viewdims = view.findViewById(R.id.viewdims);
            hour_price = (TextView) view.findViewById(R.id.hour_price);
            popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        // Needs modleitem, which onMarkerClick sets just before; for example, name "A" with num 5
        // gives "A,5套".
        hour_price.setText(modleitem.getName()+","+modleitem.getNum()+"套");
        // The pull label shows the time the popup was opened, e.g. 2000-01-01 12:00:00 in the
        // yyyy-MM-dd HH:mm:ss form.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());
        String str = format.format(curDate);
        lv_hour_fy.setLastUpdatedLabel(str);
        lv_hour_fy.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        lv_hour_fy.setDividercolor(R.color.activity_background);
        lv_hour_fy.setMyDividerHeight(1);
        //设置可以上拉加载
        lv_hour_fy.setPullLoadEnabled(true);

        // 实例化ListView适配器
        hourAdater = new HourAdater(getActivity(), lvlist);
        // 设置适配器
        lv_hour_fy.getRefreshableView().setAdapter(hourAdater);
        // The adapter is new on each show but wraps the same lvlist, so the previous marker's rows
        // remain until getHousing clears them for page 1.
        lv_hour_fy.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes lvlist directly; the detail screen gets that item's
                // id, and the popup closes after starting it.
                if(lvlist.size()!=0){
                    Intent intent = new Intent(context,HourDetailActivity.class);
                    intent.putExtra("id",lvlist.get(position).getId());
                    startActivity(intent);
                    popupWindow.dismiss();
                }
            }
        });
        //设置监听
        lv_hour_fy.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Do work to refresh the list here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pages = 1;
                        getHousing();
                    }
                }, 500);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number is raised before the request; onError lowers it again if
                        // the request fails.
                        pages += 1;
                        getHousing();
                    }
                }, 500);
            }
        });
        viewdims.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // A background drawable is needed for outside touches to dismiss a PopupWindow.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Centred in the window of parent; onMarkerClick passes rl_cityChoice, which only serves
        // as the anchor.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
        // Each marker's list starts again at page 1.
        pages = 1;
        getHousing();
    }



    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()){
            case R.id.et_name:
                // Search and the filter screen open only when a CityId string is stored. getCityId
                // writes it, and it is empty when the server had no city for the located code.
                if(!TextUtil.isEmpty(SpUtil.getInstance(getActivity()).getString("CityId", ""))){
                    Intent intent1 = new Intent(context,SearchActivity.class);
                    intent1.putExtra("name",et_name.getText().toString());
                    startActivity(intent1);

                }else{
                    ToastUtil.show(getActivity(),"该城市暂未开通！");
                }

                break;
            case R.id.adder:
                // The lock list opens only when CommonUtils.goLogin returns false.
                if (!CommonUtils.goLogin(context)) {
                    Intent intent2 = new Intent(getActivity(),TtlockListActivity.class);
                    startActivity(intent2);

                }
                break;
            case R.id.sxuan:
                if(!TextUtil.isEmpty(SpUtil.getInstance(getActivity()).getString("CityId", ""))){
                    // Opens the house list with type "0", an empty dishName and classId "1".
                    Intent intent3 = new Intent(getActivity(), HousingActivity.class);
                    intent3.putExtra("type","0");
                    intent3.putExtra("dishName","");
                    intent3.putExtra("classId","1");
                    startActivity(intent3);
                }else{
                    ToastUtil.show(getActivity(),"该城市暂未开通！");
                }

                break;
            case R.id.rl_cityChoice:
                Intent intent1 = new Intent(context, CityActivity.class);
                // The chosen city comes back to onActivityResult with result code 12.
                startActivityForResult(intent1, CITY_CHOICE_REQUEST_CODE);
                break;
            default:
                break;
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored. Result codes decide the branch: 101 sets the address
        // name and 12 moves the map to a chosen city.
        if(data!=null){
            //获取选择的名字
            if(resultCode==101){
                Bundle bundle = data.getExtras();
                String name = bundle.getString("name");
                adder_name.setText(name);
            }

            // The city name is looked up asynchronously through the district search, and only the
            // map moves; nothing here refreshes the stored CityId.
            if (resultCode == CITY_CHOICE_RESULT_CODE) {
                String cityName = data.getStringExtra("cityName");
                currentCity.setText("当前城市：" + cityName);
                DistrictSearch search = new DistrictSearch(context);
                DistrictSearchQuery query = new DistrictSearchQuery();
                query.setKeywords(cityName);//传入关键字
                query.setShowBoundary(true);//是否返回边界值
                search.setQuery(query);
                search.setOnDistrictSearchListener(new DistrictSearch.OnDistrictSearchListener() {
                    @Override
                    public void onDistrictSearched(DistrictResult districtResult) {
                        // An unknown city gives no district: the map then stays where it is.
                        if(districtResult!=null && districtResult.getDistrict()!=null && !districtResult.getDistrict().isEmpty()){
                            // The first district's centre replaces lng/lat; the string round trip
                            // then parses the same values back for the camera move.
                            lng = "" + districtResult.getDistrict().get(0).getCenter().getLongitude();
                            lat = "" + districtResult.getDistrict().get(0).getCenter().getLatitude();
                            LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));//要移动的位置
                            // Clears every overlay on the map before moving to zoom 15 at the new
                            // centre.
                            aMap.clear();
                            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                        }

                    }
                });
                search.searchDistrictAnsy();
            }
        }
    }

    /**
     * 添加marker
     */
    private void addMarkersToMap(List<MapModol> modle) {
        // For each entry, the code inflates ampitem, writes the count, renders the view to a
        // bitmap and places a draggable marker at the parsed lat/lng. It attaches the MapModol so
        // onMarkerClick can read it, and records the marker in countMarkers.
        for (MapModol mapModol : modle) {
            //自定义view
            View view = View.inflate(context, R.layout.ampitem,
                    null);
            amp_num = (TextView) view.findViewById(R.id.amp_num);
            amp_num.setText(mapModol.getNum());
            //将view转换成bitmap ，再转换成bitmapDesc
            Bitmap bitmap = convertViewToBitmap(view);
            markerOption = new MarkerOptions();
            // A non-numeric lat or lng throws NumberFormatException here, which the JSONException
            // handler in GetMap does not catch.
            LatLng latlng = new LatLng(Double.parseDouble(mapModol.getLat()), Double.parseDouble(mapModol.getLng()));
            markerOption.position(latlng).icon(BitmapDescriptorFactory.fromBitmap(bitmap)).draggable(true).visible(true);
            marker = aMap.addMarker(markerOption);
            marker.setObject(mapModol);
            countMarkers.add(marker);
            Log.i("TAG","mark-===");
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {

        // Returning null from both methods leaves the map to draw its default info window.
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public void onMapLoaded() {

    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {


    }


    @Override
    public void onInfoWindowClick(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Log.i("TAG","onMarkerClick="+marker.getTitle());
        // Markers from addMarkersToMap carry their MapModol as the marker object, which becomes
        // the popup's source.
        modleitem = (MapModol) marker.getObject();
        showPopupWindow(rl_cityChoice);
        // Returning false leaves the tap to the map's default handling as well.
        return false;
    }

    @Override
    public void onMapClick(LatLng latLng) {
    }

    /**
     * 从天上掉下来
     *
     * @param marker
     */
    public void jumpPoint(final Marker marker) {

        // Drops the marker from 100 screen pixels above its position back onto it over 1500 ms,
        // moving it every 16 ms by a bounce-shaped fraction t between the two positions.
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        final LatLng endLatLng = marker.getPosition();
        Point startPoint = proj.toScreenLocation(endLatLng);
        // A negative y offset moves the start point up the screen, and it is converted back to a
        // LatLng so it can be interpolated.
        startPoint.offset(0, -100);
        final LatLng startLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // At 750 ms the input is 0.5, and the bounce curve gives about 0.70, so the marker
                // sits 70% of the way down; posting stops once t reaches 1.
                float t = interpolator.getInterpolation(elapsed / (float) duration);
                double lng = t * endLatLng.longitude + (1 - t)
                        * startLatLng.longitude;
                double lat = t * endLatLng.latitude + (1 - t)
                        * startLatLng.latitude;
                marker.setPosition(new LatLng(lat, lng));
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                }
            }
        });

    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {

    }
    Marker centerMarker = null;

    @Override
    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // A single centre marker is created on the first camera stop and only moved afterwards,
        // and it is kept hidden.
        if(centerMarker==null){
            centerMarker = aMap.addMarker(new MarkerOptions().
                    position(cameraPosition.target).icon(BitmapDescriptorFactory.
                    fromResource(R.mipmap.green3x)).draggable(true));
        }else{
            centerMarker.setPosition(cameraPosition.target);
        }
        centerMarker.setVisible(false);
        // Every camera stop makes the new centre current and refetches counts, so panning or
        // zooming redraws the markers around where the map now points.
        lat = ""+cameraPosition.target.latitude;
        lng = ""+cameraPosition.target.longitude;
        GetMap();
    }


    /***
     * 抽屉房源列表
     */
    private void getHousing() {
        // Page 1 empties the accumulated rows first, so a pull-down or a newly tapped marker
        // starts with an empty list.
        newlist.clear();
        if(pages==1){
            lvlist.clear();
            hourAdater.notifyDataSetChanged();
        }
        // dialog and dismiss bracket the request; both callbacks dismiss before anything else.
        dialog();
        String url = DSApi.SERVER + "house/list";
        Map<String, String> param = new HashMap<>();
        param.put("pageNumber", "" + pages);
        param.put("pageSize", CommonUtils.NUMBER_SIZE);
        // The houses requested are those of the tapped marker's entry, and the token header is
        // empty when no user token is stored.
        param.put("dishId", modleitem.getId());
        OkHttpUtils.post().url(url)
                .addHeader("token", SpUtil.getInstance(context).getString(SystemConsts.USER_TOKEN, ""))
                .params(param).build().execute(new JSONCallback(){
            @Override
            public void onError(Call call, Exception e) {
                dismiss();
                ToastUtil.showCenterToast(context, "网络连接失败！", Toast.LENGTH_LONG);
                hourAdater.notifyDataSetChanged();
                // The failed page is asked again by the next pull-up.
                if (pages > 1) pages -= 1;
                lv_hour_fy.onPullDownRefreshComplete();
                lv_hour_fy.onPullUpRefreshComplete();
            }

            @Override
            public void onResponse(JSONObject response) {
                dismiss();
                try {
                    System.out.println("抽屉"+response.toString());
                    if(response.getString("code").equals("2000")){
                        Gson gson = new Gson( );
                        // Each page's list is appended to lvlist, and lastPage equal to "true"
                        // turns pull-up loading off.
                        housingModol = gson.fromJson(response.getString("data"), HousingModol.class);
                        newlist = housingModol.getList();
                        if(newlist.size()!=0){
                            lvlist.addAll(newlist);
                        }
                        if(response.getJSONObject("data").getString("lastPage").equals("true")){
                            lv_hour_fy.setPullLoadEnabled(false);
                        }else {
                            lv_hour_fy.setPullLoadEnabled(true);
                        }

                    }else if(response.getString("code").equals("4002")){
                        ToastUtil.showCenterToast(context,response.getString("msg"),Toast.LENGTH_SHORT);
                        Intent intent = new Intent();
                        intent.setClass(context,LoginActivity.class);
                        startActivity(intent);
                    }else{
                        ToastUtil.showCenterToast(context, "" + response.getString("msg"), Toast.LENGTH_LONG);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Whatever the outcome, the list is redrawn and both refresh indicators are
                // finished; a JSONException is only printed.
                hourAdater.notifyDataSetChanged();
                lv_hour_fy.onPullDownRefreshComplete();
                lv_hour_fy.onPullUpRefreshComplete();
            }
        });

    }


    /**
     * 将view转换成bitmap
     */

    public static Bitmap convertViewToBitmap(View addViewContent) {
        // Measures the view at its natural size, lays it out at the origin and returns the bitmap
        // of its drawing cache.
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap bitmap = addViewContent.getDrawingCache();
        return bitmap;
    }

    private void getCityId(AMapLocation aMapLocation){
        // Posts the location's city code to base/city. parseNetworkResponse reads the body with a
        // Gson TypeToken so the generic BaseBean<CityBean> keeps its type.
        com.zhy.http.okhttp.OkHttpUtils.post().url(DSApi.SERVER+"base/city")
                .addParams("cityNum",aMapLocation.getCityCode()).build().execute(new ObjectCallBack<CityBean>() {
            @Override
            public BaseBean<CityBean> parseNetworkResponse(Response response, int id) throws Exception {
                Type type = new TypeToken<BaseBean<CityBean>>(){}.getType();
                String result = response.body().string();
                Log.i("TAG", "ent=" + result);
                BaseBean<CityBean> baseBean = new Gson().fromJson(result, type);
                return baseBean;
            }

            @Override
            protected void onSuccessed(BaseBean response, int id) {

            }

            @Override
            protected void onFailed(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(BaseBean<CityBean> response, int id) {
                super.onResponse(response, id);
                // With code 2000, a city stores CityId and CityName, and a null city stores empty
                // strings, which onClick treats as a city not yet open. Other codes keep the
                // values stored earlier.
                if(response.code==2000){
                    CityBean cityBean = response.data;
                    if(cityBean!=null){
                        SpUtil.getInstance(context).putString("CityId",""+cityBean.getId());
                        SpUtil.getInstance(context).putString("CityName",""+cityBean.getName());
                    }else {
                        Log.i("TAG","cityBean=NULL");
                        SpUtil.getInstance(context).putString("CityId","");
                        SpUtil.getInstance(context).putString("CityName","");
                    }

                }
            }
        });
    }
}
