/*
 * Lets the user pick a point on a Baidu map and returns that point and its address to the calling
 * screen. The location client is set up with GPS, bd09ll coordinates and one fix per second. On
 * the first fix the listener saves the coordinates to preferences, centres the map at zoom 19,
 * places a marker and reverse-geocodes the point. After that, every map movement moves the marker
 * to the map centre, records the centre as the chosen point and reverse-geocodes it again. Submit
 * returns address, lat and lon with result code 1. The lifecycle methods pass events on to the map
 * view and start and stop the location client and the sensor listener.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

/**
 * 地址位置定位页面
 */
public class ClientLocationActivity extends BaseActivity implements SensorEventListener {

    public MyLocationListenner myListener = new MyLocationListenner();
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.mapview)
    MapView mapview;
    private BaiduMap baiduMap;
    private SensorManager mSensorManager;
    /**
     * onSensorChanged leaves this unchanged, so every MyLocationData built below carries direction
     * 0.
     */
    private int mCurrentDirection = 0;
    LocationClient mLocClient;
    /**
     * mCurrentLat/mCurrentLon hold the chosen point that submit returns: first the device fix,
     * then the map centre after each movement.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccracy;
    private double mLat = 0.0;
    private double mLon = 0.0;
    /**
     * Both flags are cleared on the first fix. isFirst guards saving the coordinates, and
     * isFirstLoc guards centring the map and creating the marker, so later fixes only update the
     * location dot and never move the point the user picked.
     */
    boolean isFirstLoc = true;
    private MyLocationData locData;
    private BitmapDescriptor bdA;
    private Marker mMarkerA;
    private String address;
    private Double lastX = 0.0;
    private boolean isFirst = true;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_client_location);
    }

    @Override
    public void initView() {
        baiduMap = mapview.getMap();
        // The marker icon is created once here and recycled in onDestroy.
        bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        // Removes the map view's child at index 1, after the map has been obtained from the view.
        mapview.removeViewAt(1);
        mapview.showZoomControls(false);
    }

    @Override
    public void initController() {
        //获取传感器管理服务
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
//定位初始化
        baiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A scan span of 1000 ms makes the client deliver a fix about every second while it is
        // started.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void initListener() {
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // address stays null if no reverse-geocode result has arrived yet, so the caller
                // can receive coordinates with no address.
                Intent intent = new Intent();
                intent.putExtra("address",address);
                intent.putExtra("lat",mCurrentLat);
                intent.putExtra("lon",mCurrentLon);
                // Result code 1 is used instead of RESULT_OK, so the caller must compare against
                // 1.
                setResult(1,intent);
                finish();
            }
        });
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            //地图操作的各种状态监听
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {//移动前
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) { // 移动中
// 移动覆盖物
                if (mapStatus != null) {
                    // The marker exists only after the first fix, so map movements before that
                    // change the coordinates but move no marker.
                    if (mMarkerA != null) {
                        mMarkerA.setPosition(mapStatus.target);
                    }

                }
                //逆地理编码
                mCurrentLat = mapStatus.target.latitude;
                mCurrentLon = mapStatus.target.longitude;

                // Each movement event creates its own GeoCoder, which is destroyed in its callback
                // once the address has been read.
                final GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(mapStatus.target);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // Each result overwrites address, so the one that arrives last is the one
                        // submit returns.
                        address=reverseGeoCodeResult.getAddress();
                        geoCoder.destroy();
                    }
                });

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {//移动后
                // Snaps the marker to the final centre; the coordinates keep the values set by the
                // last onMapStatusChange.
                if (mapStatus != null) {
                    if (mMarkerA != null) {
                        mMarkerA.setPosition(mapStatus.target);
                    }

                }

            }
        });
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapview.onDestroy();
        mLocClient.stop();
        baiduMap.setMyLocationEnabled(false);
        // Nulling mapview makes the location listener ignore any fix that arrives after
        // destruction.
        mapview=null;
        bdA.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the client that onStop stopped; it is created in initController, and the null
        // check covers a resume before that has run.
        if (mLocClient != null && !mLocClient.isStarted()) {
            mLocClient.start();
        }
        // The orientation listener is registered at UI rate here and unregistered in onStop, so it
        // only runs while the screen is in the foreground.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                        Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        //为系统的方向传感器注册监听器
        mapview.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapview.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopping only a started client keeps onStop from stopping a client that was never
        // restarted.
        if (mLocClient.isStarted())
        {
            mLocClient.stop();

        }
        mSensorManager.unregisterListener(this); //取消注册传感器监听
    }

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
// map view 销毁后不在处理新接收的位置
            if (location == null || mapview == null)
                return;
            // 判断第一次定位
            if (isFirst) {
                isFirst = false;
                mCurrentLat = location.getLatitude();
                mCurrentLon = location.getLongitude();

                // The first fix is stored as strings under the "User" preferences, keys "lat" and
                // "lon".
                SharedPrefusUtil.putValue(ClientLocationActivity.this, "User","lat",""+mCurrentLat);
                SharedPrefusUtil.putValue(ClientLocationActivity.this, "User","lon",""+mCurrentLon);

            }
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            // Updates the location dot on every fix, including fixes after the first.
            baiduMap.setMyLocationData(locData);

            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                // Centres on the first fix at zoom 19 with an animated move.
                builder.target(ll).zoom(19.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
// 定位点A
                // 使用传入图片构建MarkerOptions对象
                MarkerOptions ooA = new MarkerOptions().position(ll).icon(bdA).zIndex(9).draggable(true);
                // 生长动画
                ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
                // Keeping this marker lets the map-status listener move it to the map centre.
                mMarkerA = (Marker) baiduMap.addOverlay(ooA);
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                reverseGeoCodeOption.location(ll);
                geoCoder.reverseGeoCode(reverseGeoCodeOption);

                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        // Fills address for the first fix, so submitting without moving the map
                        // still returns an address once this result has arrived.
                        address = reverseGeoCodeResult.getAddress();
                    }
                });
            }
        }
        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }
}
