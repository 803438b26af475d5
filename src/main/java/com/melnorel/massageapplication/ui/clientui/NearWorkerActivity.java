/*
 * Shows a Baidu map centered on the device position, with a draggable center pin and avatar
 * markers for nearby workers, and opens a worker's detail page on request. Periodic location fixes
 * reach MyLocationListenner, which stores them in fields and the "User" preferences; the first fix
 * centers the map, adds the pin and reverse-geocodes, and a result with a city triggers
 * nearbyRequest. nearbyRequest builds markers on a background thread and appends them to
 * markerBeanList, which the marker click listener searches by reference to show an info window;
 * tapping that window calls getJsDetail, which fetches details and starts WorkerDetailActivity.
 * Orientation sensor readings rotate the my-location dot, and the lifecycle methods start and stop
 * the location client and sensor listener.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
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
import com.baidu.mapapi.utils.DistanceUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.MarkerBean;
import com.melnorel.massageapplication.bean.NearByListBean;
import com.melnorel.massageapplication.bean.WorkerDetailBean;
import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;
import com.melnorel.massageapplication.utils.ActivityManager;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class NearWorkerActivity extends BaseActivity implements SensorEventListener {

    @BindView(R.id.iv_left)
    ImageView ivLeft;
    @BindView(R.id.mapview)
    MapView mapview;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_near)
    TextView tvNear;

    /**
     * Map obtained from mapview in initView; every listener and overlay call goes through it.
     */
    private BaiduMap baiduMap;
    /**
     * Icon for the center pin, recycled in onDestroy.
     */
    private BitmapDescriptor centerMarkerIcon;

    LocationClient mLocClient;
    public NearWorkerActivity.MyLocationListenner myListener = new NearWorkerActivity.MyLocationListenner();
    private SensorManager mSensorManager;
    /**
     * Heading in whole degrees from the sensor, shared by the sensor and location paths so both
     * publish the same direction.
     */
    private int mCurrentDirection = 0;
    /**
     * Latest fix, 0.0 until the first one arrives; sent to near.do and reused by sensor updates.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Map-center target, rewritten on every map status change while the user pans.
     */
    private double mLat = 0.0;
    private double mLon = 0.0;
    /**
     * Radius of the latest fix, reused when the sensor rebuilds location data.
     */
    private float mCurrentAccracy;

    @BindView(R.id.titleBar)
    RelativeLayout titleBar;

    private MyLocationData locData;

    /**
     * Gates the one-time centering, pin creation and nearby request to the first fix.
     */
    boolean isFirstLoc = true;

    /**
     * Previous raw sensor x value, compared against each new reading.
     */
    private Double lastX = 0.0;
    /**
     * Center pin, null until the first fix; the map status listener checks for null before moving
     * it.
     */
    private Marker mMarkerA;

    /**
     * Default avatar icon used when a worker has no face image or its download fails.
     */
    BitmapDescriptor worker = BitmapDescriptorFactory
            .fromResource(R.drawable.default_heard);
    /**
     * Pairs each placed Marker with its worker's data; appended from the background thread in
     * nearbyRequest and searched on marker clicks.
     */
    private List<MarkerBean> markerBeanList = new ArrayList<>();
    /**
     * Marker avatar size: imgPxH and imgPxW are in dp and are multiplied by density to get pixels.
     */
    private float density;
    private int imgPxH;
    private int imgPxW;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_worker_near);
    }

    @Override
    public void initView() {
        baiduMap = mapview.getMap();
        centerMarkerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        // Removes the MapView child at index 1; the next line hides the zoom buttons.
        mapview.removeViewAt(1);
        mapview.showZoomControls(false);

    }

    @Override
    public void initController() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        baiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll coordinates match the Baidu map, so fixes can be placed on it without conversion.
        option.setCoorType("bd09ll");
        // Requests a fix every 1000 ms, so the listener runs repeatedly and isFirstLoc keeps
        // one-time work from repeating.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void initListener() {
        // The back icon opens LoginHomeActivity and then exits through ActivityManager.
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LoginHomeActivity.class);
                ActivityManager.getInstance().exit();
            }
        });

        baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

            @Override
            public void onMapClick(LatLng latLng) {
                // Tapping empty map closes any open info window.
                baiduMap.hideInfoWindow();
            }

            @Override
            public boolean onMapPoiClick(MapPoi mapPoi) {
                return false;
            }
        });
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Markers are matched by reference against the stored list; a marker with no entry
                // (such as the center pin) shows nothing.
                for (int i = 0; i < markerBeanList.size(); i++) {
                    if (marker == markerBeanList.get(i).getMarker()) {
                        final View view = LayoutInflater.from(NearWorkerActivity.this).inflate(R.layout.infowindow_layout, null);

                        // The window is anchored at the marker with a y offset of -47 pixels.
                        final InfoWindow mInfoWindow = new InfoWindow(view, marker.getPosition(), -47);

                        TextView name = (TextView) view.findViewById(R.id.tv_name);
                        ImageView imageView = (ImageView) view.findViewById(R.id.iv_face);
                        TextView phone = (TextView) view.findViewById(R.id.tv_phone);
                        name.setText(markerBeanList.get(i).getName());
                        phone.setText(markerBeanList.get(i).getPhone());
                        // The avatar is loaded by appending the stored face value to the download
                        // URL, cropped to a circle, and kept out of the memory cache.
                        Glide.with(NearWorkerActivity.this)
                                .load("http://203.0.113.10:8080/massage/appdownload/download/" + markerBeanList.get(i).getFace())
                                .placeholder(R.drawable.default_heard)
                                .fallback(R.drawable.default_heard)
                                .bitmapTransform(new CropCircleTransformation(NearWorkerActivity.this))
                                .crossFade()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                                .into(imageView);

                        // Copy of the loop index, made final so the click listener can use it.
                        final int index = i;
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Tapping the info window fetches that worker's details, which
                                // then opens the detail screen.
                                getJsDetail(markerBeanList.get(index).getUserid());
                            }
                        });
                        baiduMap.showInfoWindow(mInfoWindow);
                    }
                }
                return false;
            }
        });
        //地图中心状态变化
        baiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                // Panning or zooming closes the info window.
                baiduMap.hideInfoWindow();
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                // Moves the pin with the map center during the drag so it stays centered on
                // screen.
                if (status != null && mMarkerA != null) {
                    mMarkerA.setPosition(status.target);
                }

                mLat = status.target.latitude;
                mLon = status.target.longitude;
                // Each change event starts a new reverse geocode of the center; the coder is
                // destroyed only inside its own result callback and the result is not otherwise
                // used.
                final GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                op.location(status.target);
                geoCoder.reverseGeoCode(op);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        geoCoder.destroy();
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {

                    }

                });
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                // Sets the pin's final position once movement stops.
                if (status != null && mMarkerA != null) {
                    mMarkerA.setPosition(status.target);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens LoginHomeActivity and exits through ActivityManager, then super still runs
        // the default key handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            openActivity(LoginHomeActivity.class);
            ActivityManager.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Posts the stored token (default "0" when none is saved) and the worker id to skillerinfo.do,
     * then opens the detail screen with the response.
     */
    private void getJsDetail(String id) {
        HashMap<String, String> requestMap = new HashMap<>();
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        requestMap.put("apptoken", token);
        requestMap.put("id", id);

        HttpNetRequest httpNetRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/skillerinfo.do", requestMap);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // The whole response is parsed into WorkerDetailBean; the worker fields sit in its
                // pd object.
                WorkerDetailBean workerDetailBean = new Gson().fromJson(jsonObject.toString(), WorkerDetailBean.class);
                WorkerDetailBean.PdBean pdBean = workerDetailBean.getPd();
                // Distance is computed only when the stored "lon" preference and the worker's lon
                // and lat are non-empty; otherwise pdBean keeps whatever distance the server sent.
                if (SharedPrefusUtil.getValue(NearWorkerActivity.this, "User", "lon", "").length() > 0 &&
                        SharedPrefusUtil.getValue(NearWorkerActivity.this, "User", "lon", "").length() > 0 &&
                        pdBean.getLon().length() > 0 && pdBean.getLat().length() > 0) {
                    String strLon1 = SharedPrefusUtil.getValue(NearWorkerActivity.this, "User", "lon", "");

                    // Replaces "°" with "." and strips apostrophes before parsing; values written
                    // by this activity are plain decimals such as "31.2304" and pass through
                    // unchanged.
                    double lon1 = Double.parseDouble(strLon1.replace("°", ".")
                            .replace("\'", ""));
                    String strLat1 = SharedPrefusUtil.getValue(NearWorkerActivity.this, "User", "lat", "");
                    double lat1 = Double.parseDouble(strLat1.replace("°", ".")
                            .replace("\'", ""));

                    double lon2 = Double.parseDouble(pdBean.getLon());
                    double lat2 = Double.parseDouble(pdBean.getLat());
                    // DistanceUtil returns meters; dividing by 1000 and formatting with "0.00"
                    // turns 2345.6 m into "2.35km".
                    double strDistance = DistanceUtil.getDistance(new LatLng(lat1, lon1),
                            new LatLng(lat2, lon2));
                    DecimalFormat df = new DecimalFormat("0.00");
                    pdBean.setDistance(df.format(strDistance / 1000) + "km");
                }
                // Every detail field is passed as a string extra; "sid", "level", "jslat" and
                // "jslon" carry the userid, rank, lat and lon values.
                Intent intent = new Intent(NearWorkerActivity.this, WorkerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid", pdBean.getUserid());
                bundle.putString("face", pdBean.getFace());
                bundle.putString("name", pdBean.getName());
                bundle.putString("age", pdBean.getAge());
                bundle.putString("address", pdBean.getAddress());
                bundle.putString("level", pdBean.getRank());
                bundle.putString("distance", pdBean.getDistance());
                bundle.putString("cstatus", pdBean.getCstatus());
                bundle.putString("worktm", pdBean.getWorktm());
                bundle.putString("flag", pdBean.getFlag());
                bundle.putString("ordernum", pdBean.getOrdernum());
                bundle.putString("brower", pdBean.getBrower());
                bundle.putString("introduce", pdBean.getIntroduce());
                bundle.putString("discontent", pdBean.getDiscontent());
                bundle.putString("star", pdBean.getStar());
                bundle.putString("discount", pdBean.getDiscount());
                bundle.putString("phone", pdBean.getPhone());
                bundle.putString("jslat", pdBean.getLat());
                bundle.putString("jslon", pdBean.getLon());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onFailure(String failure) {
                showToast(failure);
            }
        });
        httpNetRequest.request();
    }


    /**
     * Butter Knife binding on the same back icon as the listener in initListener; this one only
     * finishes the activity.
     */
    @OnClick(R.id.iv_left)
    public void onViewClicked() {
        finish();
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // For the orientation sensor, x is the azimuth in degrees.
        double x = sensorEvent.values[SensorManager.DATA_X];
        // Redraws only when the heading moves more than 1 degree since the previous event: 90.4 to
        // 91.6 updates, 90.4 to 91.0 does not. lastX is updated on every event, so a slow turn of
        // under 1 degree per event never redraws.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            // Rebuilt from the last fix's position and radius so the dot rotates in place.
            locData = new MyLocationData.Builder()
                    .accuracy(mCurrentAccracy)
                    .direction(mCurrentDirection)
                    .latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            baiduMap.setMyLocationData(locData);
        }
        lastX = x;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    //定位服务
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // Drops empty fixes and any that arrive after onDestroy has nulled mapview.
            if (location == null || mapview == null) {
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            // Coordinates are saved as decimal strings for later distance calculations in
            // getJsDetail.
            SharedPrefusUtil.putValue(NearWorkerActivity.this, "User", "lat", mCurrentLat + "");
            SharedPrefusUtil.putValue(NearWorkerActivity.this, "User", "lon", mCurrentLon + "");
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            // First fix only: animate to the position at zoom 19, add the draggable center pin,
            // and reverse-geocode it.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(19.0f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));

                MarkerOptions ooA = new MarkerOptions().position(ll).icon(centerMarkerIcon)
                        .zIndex(9).draggable(true);
                ooA.animateType(MarkerOptions.MarkerAnimateType.grow);

                // Once set, the map status listener keeps this pin on the map center.
                mMarkerA = (Marker) baiduMap.addOverlay(ooA);
                GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                op.location(ll);
                geoCoder.reverseGeoCode(op);
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                        //获取反向地理编码结果
                        if (result != null && result.getAddressDetail() != null && result.getAddressDetail().city != null) {
                            tvRight.setText(result.getAddressDetail().city);
                            Log.d("ttttt", "onGetReverseGeoCodeResult: " + result.getAddress());
                            SharedPrefusUtil.putValue(NearWorkerActivity.this, "User", "address", result.getAddress());
                            nearbyRequest();
                        }
                    }

                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult result) {

                    }

                });

            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Posts the token and the latest fix to near.do, then places one marker per worker that has
     * coordinates.
     */
    private void nearbyRequest() {
        HashMap<String, String> nearbyMap = new HashMap<>();
        final Gson gson = new Gson();
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        nearbyMap.put("apptoken", token);
        nearbyMap.put("lon", mCurrentLon + "");
        nearbyMap.put("lat", mCurrentLat + "");
        HttpNetRequest httpNetRequest = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/near.do", nearbyMap);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String error) {
                showToast(error);
            }

            @Override
            public void onSuccess(final JSONObject jsonObject) {
                // Marker size is 40 dp, or 30 dp when density is below 3, times density: density
                // 2.0 gives 60 px and density 3.0 gives 120 px.
                density = Float.parseFloat(SharedPrefusUtil.getValue(NearWorkerActivity.this, "APP", "density", ""));
                imgPxH = 40;
                imgPxW = 40;
                if (density < 3) {
                    imgPxH = 30;
                    imgPxW = 30;
                }
                // Parsing and Glide's blocking get() run on a new thread so the callback thread is
                // not held while avatars download.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        NearByListBean nearByListBean = gson.fromJson(jsonObject.toString(), NearByListBean.class);
                        List<NearByListBean.ListBean> listBean = nearByListBean.getList();
                        for (int i = 0; i < listBean.size(); i++) {
                            // Workers with an empty lat or lon get no marker.
                            if (listBean.get(i).getLat().length() > 0 && listBean.get(i).getLon().length() > 0) {

                                Marker markerNomal;
                                MarkerOptions OverlayOptions = new MarkerOptions();
                                String face = listBean.get(i).getFace();
                                if (face != null && face.length() > 0) {
                                    // Backslashes are removed from the face path before it is
                                    // appended to the download URL.
                                    face = face.replace("\\", "");
                                    try {
                                        OverlayOptions.position(new LatLng(Double.parseDouble(listBean.get(i).getLat()), Double.parseDouble(listBean.get(i).getLon())))
                                                .icon(BitmapDescriptorFactory.fromBitmap(Glide.with(NearWorkerActivity.this)
                                                        .load("http://203.0.113.10:8080/massage/appdownload/download/" + face)
                                                        .asBitmap()
                                                        .centerCrop()
                                                        .transform(new GlideCircleTransform(NearWorkerActivity.this))
                                                        .into((int) (imgPxH * density), (int) (imgPxW * density)).get()))
                                                .zIndex(9)
                                                .draggable(true);
                                    } catch (InterruptedException e) {
                                        // If the download is interrupted or fails, the marker
                                        // falls back to the default icon at the same position.
                                        e.printStackTrace();
                                        OverlayOptions.position(new LatLng(Double.parseDouble(listBean.get(i).getLat()), Double.parseDouble(listBean.get(i).getLon())))
                                                .icon(worker)
                                                .zIndex(9)
                                                .draggable(true);
                                    } catch (ExecutionException e) {
                                        e.printStackTrace();
                                        OverlayOptions.position(new LatLng(Double.parseDouble(listBean.get(i).getLat()), Double.parseDouble(listBean.get(i).getLon())))
                                                .icon(worker)
                                                .zIndex(9)
                                                .draggable(true);
                                    }
                                } else {
                                    OverlayOptions.position(new LatLng(Double.parseDouble(listBean.get(i).getLat()), Double.parseDouble(listBean.get(i).getLon())))
                                            .icon(worker)
                                            .zIndex(9)
                                            .draggable(true);
                                }
                                // The overlay is recorded with the worker's data so a click can be
                                // traced back to that worker.
                                markerNomal = (Marker) baiduMap.addOverlay(OverlayOptions);

                                MarkerBean markerBean = new MarkerBean();
                                markerBean.setUserid(listBean.get(i).getUserid());
                                markerBean.setMarker(markerNomal);
                                markerBean.setName(listBean.get(i).getName());
                                // Stores the face value as received, not the backslash-stripped
                                // copy used for the marker icon.
                                markerBean.setFace(listBean.get(i).getFace());
                                markerBean.setPhone(listBean.get(i).getPhone());
                                markerBean.setAddress(listBean.get(i).getAddress());

                                markerBeanList.add(markerBean);
                            }
                        }
                    }
                }).start();
            }

            @Override
            public void onFailure(String failure) {
                showToast(failure);
            }
        });
        httpNetRequest.request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mapview is nulled after destroy so any late location callback returns at its null check.
        mapview.onDestroy();
        mLocClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapview = null;
        centerMarkerIcon.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the client stopped in onStop, and re-registers the orientation sensor at UI
        // rate on each resume.
        if (mLocClient != null && !mLocClient.isStarted()) {
            mLocClient.start();
        }
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);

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
        // Stops location updates and the sensor while the screen is hidden; onResume starts both
        // again.
        if (mLocClient.isStarted()) {
            mLocClient.stop();
        }
        mSensorManager.unregisterListener(this);
    }
}
