/*
 * Shows the details of one building, identified by the "id" string extra. onCreate binds the
 * MapView to the activity lifecycle and configures the map. intview binds the views and calls
 * GetDetail, which posts dishId to house/buildDish with the saved token. On code 2000 the JSON
 * "data" becomes a LoupDetailModol that drives the camera, a single marker, the photo carousel and
 * the text fields, with blank values shown as "暂无数据". Code 4002 opens LoginActivity, and any other
 * code toasts the server's msg. The activity also acts as the map's location source, but setUpMap
 * leaves the my-location layer switched off.
 */
package com.nortetia.Main.HousingModule;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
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
import com.nortetia.Entity.LoupDetailModol;
import com.nortetia.Entity.MapModol;
import com.nortetia.Main.BaseAtivity;
import com.nortetia.Main.Login.LoginActivity;
import com.nortetia.R;
import com.nortetia.Tool.ViewPageDetail;
import com.nortetia.Util.MyGridView;
import com.nortetia.Util.SpUtil;
import com.nortetia.Util.ToastUtil;
import com.nortetia.adapter.HourGvAadter;
import com.nortetia.base.DSApi;
import com.nortetia.base.SystemConsts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpUtils;
import okhttp.callback.JSONCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 楼盘详情
 */

public class HourDetailadderActivity extends BaseAtivity implements View.OnClickListener, LocationSource, AMapLocationListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, AMap.OnMapLoadedListener {
    private ViewPageDetail viewpager;//滚动页
    private TextView tv_name;//标题
    private FrameLayout back;//返回
    /**
     * Rebuilt from the comma-separated photos on each successful response and handed to the
     * carousel.
     */
    private List<HomebannerModlo> imageUrls;//轮播图片数组
    private TextView tv_hourdetail_name;//楼盘名称
    private TextView dize_tv;//地址
    private TextView tv_hourdetail_miaoshu;//楼盘描述
    private TextView tv_hourdetail_xqadder;//详情地址
    private TextView jianzumj;//建造面积
    private TextView discs_tv;//地上层数
    private TextView bzhmji_tv;//标准户面积
    private TextView dixiacs_tv;//地下层数
    private TextView bzcg_tv;//标准层高
    private TextView kfs_tv;//开发商
    private TextView lvf_tv;//绿化率
    private TextView wuye_tv;//物业公司
    private TextView cheku;
    private MapView mapView;//地图
    private AMapLocationClient mlocationClient;
    private AMapLocationClientOption mLocationOption;
    private AMap aMap;
    /**
     * Holds only the last carousel entry built in the photo loop.
     */
    private HomebannerModlo homebannerModlo;//轮播图
    /**
     * Read once in onCreate and sent as dishId on every request, including refreshes.
     */
    private String id;//楼盘id
    /**
     * The only marker this screen places; addMarkersToMap removes it before adding the next one.
     */
    Marker marker = null;
    /**
     * Null until the first code-2000 reply, then replaced by each later one.
     */
    private LoupDetailModol loupDetailModol;//楼盘详情
    private HourGvAadter hourGvAadter;//户型
    private MyGridView huor_gridview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hourloupan);
        // The launching intent must carry extras, because bundle is used without a null check and
        // a missing bundle throws here.
        Bundle bundle = this.getIntent().getExtras();
        id = bundle.getString("id");
        mapView = (MapView) findViewById(R.id.map);
        // The MapView must receive onCreate with the saved state before init calls getMap.
        mapView.onCreate(savedInstanceState);
        // init runs before intview because GetDetail's response uses aMap, which must already be
        // set by then.
        init();
        intview();
    }

    private void init() {
        // The null check makes setUpMap run only once for each activity instance.
        if (aMap == null) {
            aMap = mapView.getMap();
            setUpMap();
        }
    }

    /**
     * Replaced on every addMarkersToMap call, so its starting value is never used for a marker.
     */
    MarkerOptions markerOption = new MarkerOptions();

    /**
     * Styles the my-location dot and registers this activity as location source, map-loaded
     * listener, info-window click listener and info-window adapter. Location, traffic, the
     * location button and the zoom controls are all turned off.
     */
    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(1.0f);// 设置圆形的边框粗细
        aMap.setMyLocationStyle(myLocationStyle);

        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示
        aMap.setOnMapLoadedListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // Because getInfoWindow returns a view, the SDK draws that as the whole bubble and does
        // not use getInfoContents.
        aMap.setInfoWindowAdapter(this);
        aMap.setMyLocationEnabled(false);
        aMap.setTrafficEnabled(false);
        aMap.getUiSettings().setZoomControlsEnabled(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each activity lifecycle call is passed on to the MapView, as the map SDK requires.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
        // Stops and releases the location client while the screen is hidden. Because deactivate
        // also nulls the client, a later activate builds a new one.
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
        // Only the map is released here; the location client was already freed by deactivate in
        // onPause.
        mapView.onDestroy();
    }

    /**
     * Set by activate and cleared by deactivate. onLocationChanged forwards fixes only while it is
     * non-null.
     */
    private OnLocationChangedListener mListener;

    //获取定位
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Fixes that arrive after deactivate are dropped. Error code 0 means success; any other
        // code is only logged with its info text.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode() + ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr", errText);
            }
        }
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        // The client is created lazily. While one exists, a repeated activate only swaps the
        // listener and does not start a second client.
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
     * Each call replaces the earlier marker with a new one and opens its info window at once,
     * which makes getInfoWindow inflate detail_map.
     */
    private void addMarkersToMap(LatLng latlng) {
        if (marker != null) marker.remove();
        markerOption = new MarkerOptions();
        // The title is empty; the bubble comes entirely from getInfoWindow, not from the marker's
        // text.
        markerOption.position(latlng)
                .title("")
                .icon(BitmapDescriptorFactory.defaultMarker(0.0F))
                .draggable(true);
        marker = aMap.addMarker(markerOption);
        marker.showInfoWindow();
    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        // The null check lets deactivate run safely from onPause even when activate never ran.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    /**
     * Binding has to finish before GetDetail, because its response writes into these views.
     */
    private void intview() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText("楼盘详情");
        back = (FrameLayout) findViewById(R.id.back);
        back.setOnClickListener(this);
        viewpager = (ViewPageDetail) findViewById(R.id.viewpager);
        tv_hourdetail_name = (TextView) findViewById(R.id.tv_hourdetail_name);
        dize_tv = (TextView) findViewById(R.id.dize_tv);
        tv_hourdetail_miaoshu = (TextView) findViewById(R.id.tv_hourdetail_miaoshu);
        tv_hourdetail_xqadder = (TextView) findViewById(R.id.tv_hourdetail_xqadder);
        jianzumj = (TextView) findViewById(R.id.jianzumj);
        discs_tv = (TextView) findViewById(R.id.discs_tv);
        bzhmji_tv = (TextView) findViewById(R.id.bzhmji_tv);
        dixiacs_tv = (TextView) findViewById(R.id.dixiacs_tv);
        bzcg_tv = (TextView) findViewById(R.id.bzcg_tv);
        kfs_tv = (TextView) findViewById(R.id.kfs_tv);
        lvf_tv = (TextView) findViewById(R.id.lvf_tv);
        wuye_tv = (TextView) findViewById(R.id.wuye_tv);
        cheku = (TextView) findViewById(R.id.cheku);
        GetDetail();
    }

    /**
     * Builds the request with dishId = id and a token header, which is the stored token or an
     * empty string when none is saved. The callback then fills the screen according to the reply's
     * "code".
     */
    private void GetDetail() {
        Log.i("TAG", "id=" + id);
        String url = DSApi.SERVER + "house/buildDish";
        Map<String, String> param = new HashMap<String, String>();
        param.put("dishId", id);
        OkHttpUtils
                .post()
                .url(url)
                .addHeader("token", SpUtil.getInstance(this).
                        getString(SystemConsts.USER_TOKEN, ""))
                .params(param)
                .build()
                .execute(new JSONCallback() {


                    @Override
                    public void onError(Call call, Exception e) {
                        // Only a toast is shown, so the views keep whatever an earlier reply put
                        // in them.
                        Toast.makeText(HourDetailadderActivity.this, "网络连接失败！", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            System.out.println("列表" + response.toString());
                            // "2000" is the success code; the "data" string is parsed with Gson
                            // into the detail model.
                            if (response.getString("code").equals("2000")) {
                                Gson gson = new Gson();
                                loupDetailModol = gson
                                        .fromJson(response.getString("data"),
                                                LoupDetailModol.class);
                                // fromJson gives null when data is the text null, and then no view
                                // is touched.
                                if (loupDetailModol != null) {
                                    // lat and lng arrive as strings; Double.parseDouble throws on
                                    // null or non-numeric text, and such a building is shown
                                    // without its place on the map.
                                    try {
                                        LatLng latlng = new LatLng(Double.parseDouble(loupDetailModol.getLat()), Double.parseDouble(loupDetailModol.getLng()));
                                        // The camera zooms to level 16 on the building before the
                                        // marker and its info window are placed.
                                        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 16));
                                        addMarkersToMap(latlng);
                                    } catch (NumberFormatException | NullPointerException e) {
                                        e.printStackTrace();
                                    }
                                    // The carousel is set only for non-empty photos; for example,
                                    // "a.jpg,b.jpg" gives two entries with an empty href, id and
                                    // title. With no photos, the pager keeps its earlier contents.
                                    if (loupDetailModol.getPhotos() != null && !loupDetailModol.getPhotos().equals("")) {
                                        String[] strimg = loupDetailModol.getPhotos().split(",");//分割图片
                                        imageUrls = new ArrayList<>();
                                        for (int i = 0; i < strimg.length; i++) {
                                            homebannerModlo = new HomebannerModlo();
                                            homebannerModlo.setPic(strimg[i]);
                                            homebannerModlo.setHref("");
                                            homebannerModlo.setId("");
                                            homebannerModlo.setTitle("");
                                            imageUrls.add(homebannerModlo);
                                        }
                                        viewpager.getDataFromservice(imageUrls, getApplicationContext());
                                    }
                                    tv_hourdetail_name.setText(loupDetailModol.getName());
                                    //地址
                                    dize_tv.setText(loupDetailModol.getAreaName() + "   " + loupDetailModol.getCircleName());
                                    // Every field below follows the same rule: null or empty shows
                                    // "暂无数据", otherwise the value is shown with a unit. Areas get
                                    // m², floor counts get 层 and the green rate gets %. For
                                    // example, buildArea "12000" shows "12000m²" and upLayer "30"
                                    // shows "30层".
                                    if (loupDetailModol.getBuildArea() != null && !loupDetailModol.getBuildArea().equals("")) {
                                        jianzumj.setText(loupDetailModol.getBuildArea() + "m²");
                                    } else {
                                        jianzumj.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getUpLayer() != null && !loupDetailModol.getUpLayer().equals("")) {
                                        discs_tv.setText(loupDetailModol.getUpLayer() + "层");
                                    } else {
                                        discs_tv.setText("暂无数据");
                                    }

                                    if (loupDetailModol.getFloorArea() != null && !loupDetailModol.getFloorArea().equals("")) {
                                        bzhmji_tv.setText(loupDetailModol.getFloorArea() + "m²");
                                    } else {
                                        bzhmji_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getDownLayer() != null && !loupDetailModol.getDownLayer().equals("")) {
                                        dixiacs_tv.setText(loupDetailModol.getDownLayer() + "层");
                                    } else {
                                        dixiacs_tv.setText("暂无数据");
                                    }
                                    // Carport, floor height, property company and developer are
                                    // shown without any unit.
                                    if (loupDetailModol.getCarport() != null && !loupDetailModol.getCarport().equals("")) {
                                        cheku.setText(loupDetailModol.getCarport());
                                    } else {
                                        cheku.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getFloorHeight() != null && !loupDetailModol.getFloorHeight().equals("")) {
                                        bzcg_tv.setText(loupDetailModol.getFloorHeight());
                                    } else {
                                        bzcg_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getGreenRate() != null && !loupDetailModol.getGreenRate().equals("")) {
                                        lvf_tv.setText(loupDetailModol.getGreenRate() + "%");
                                    } else {
                                        lvf_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getPropertyCompany() != null && !loupDetailModol.getPropertyCompany().equals("")) {
                                        wuye_tv.setText(loupDetailModol.getPropertyCompany());
                                    } else {
                                        wuye_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getDeveloper() != null && !loupDetailModol.getDeveloper().equals("")) {
                                        kfs_tv.setText(loupDetailModol.getDeveloper());
                                    } else {
                                        kfs_tv.setText("暂无数据");
                                    }
                                    if (loupDetailModol.getIntroduc() != null && !loupDetailModol.getIntroduc().equals("")) {
                                        // Only ASCII spaces are removed from the introduction, so
                                        // "A B" becomes "AB" while full-width spaces stay.
                                        tv_hourdetail_miaoshu.setText(loupDetailModol.getIntroduc().replace(" ", ""));
                                    } else {
                                        tv_hourdetail_miaoshu.setText("暂无数据");
                                    }

                                    // The address has no "暂无数据" fallback, unlike the fields above.
                                    tv_hourdetail_xqadder.setText(loupDetailModol.getAddress());
                                }
                            } else if (response.getString("code").equals("4002")) {
                                ToastUtil.showCenterToast(HourDetailadderActivity.this, response.getString("msg"), Toast.LENGTH_SHORT);
                                Intent intent = new Intent();
                                intent.setClass(HourDetailadderActivity.this, LoginActivity.class);
                                intent.putExtra("fromActivity", clazzName);
                                startActivity(intent);
                            } else {
                                // Any other code only toasts msg; a reply without "msg" throws the
                                // JSONException caught below.
                                Toast.makeText(HourDetailadderActivity.this, "" + response.getString("msg"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply without "code" ends here with a printed stack trace and no
                            // message to the user.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * A refresh repeats the whole request, so each successful reply replaces the marker and
     * rebuilds the carousel.
     */
    @Override
    public void onRefreshData() {
        GetDetail();
    }

    /**
     * 按钮
     */
    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // Only the back button is handled, and it closes the screen.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public View getInfoWindow(Marker marker) {
        MapModol obj = (MapModol) marker.getObject();
        View view = getLayoutInflater().inflate(R.layout.detail_map, null);
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    /**
     * This empty callback and onMapLoaded exist because setUpMap registers this activity for both.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapLoaded() {
    }


}
