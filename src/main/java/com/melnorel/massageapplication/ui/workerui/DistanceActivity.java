/*
 * Shows on a map where the other party of a booking is and how far away they are, while tracking
 * this device's own position and heading. The extras' "type" picks the data source: "1" takes
 * name, phone, time, avatar and coordinates straight from the bundle, and any other value fetches
 * them over HTTP into JSAddress. Either path stores the target in Lat/Lon and starts a thread that
 * centres the map there and adds a round avatar marker, or the default drawable if no bitmap is
 * produced. The location client then reports a fix every second, which is saved to preferences,
 * drawn as the own-location dot and turned into a kilometre distance to Lat/Lon. Between fixes,
 * the orientation sensor rebuilds the dot with a new heading from the last stored fix.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONObject;

public class DistanceActivity extends BaseActivity implements SensorEventListener {

    @BindView(R.id.mapview)
    MapView mapview;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_juli)
    TextView tvJuli;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    private BaiduMap baiduMap;
    /**
     * Started in initController and again in onResume if stopped; stopped in onStop and onDestroy.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();
    private SensorManager mSensorManager;
    /**
     * Device position from the latest fix, 0 until the first callback; the sensor callback reuses
     * these to redraw the dot without a new fix.
     */
    private double mCurrentLat = 0;
    private double mCurrentLon = 0;
    /**
     * Target position; stays 0 until setViewDatas or the HTTP reply sets it, so any distance shown
     * before then is measured to 0,0.
     */
    private double Lat = 0;
    private double Lon = 0;
    /**
     * Heading in whole degrees, written by the sensor callback and reused by every location fix.
     */
    private int mCurrentDirection = 0;
    /**
     * Radius of the last fix, kept so a sensor-driven redraw shows the same accuracy circle.
     */
    private float mCurrentAccracy;
    private MyLocationData locData;
    /**
     * Lets only the first fix move the camera and start a reverse geocode.
     */
    boolean isFirstLoc = true;
    /**
     * Previous sensor reading, replaced on every event, including those below the redraw
     * threshold.
     */
    private Double lastX = 0.0;
    /**
     * Fallback marker icon, used when the avatar bitmap cannot be made or there is no avatar path.
     */
    BitmapDescriptor worker = BitmapDescriptorFactory.fromResource(R.drawable.default_heard);
    private Bundle bundle;
    private float density;
    /**
     * Marker size before scaling by density: 20, or 15 when density is below 3; e.g. density 2.75
     * gives (int)(15*2.75)=41 px.
     */
    private int imgPxH, imgPxW;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_distance);
    }

    @Override
    public void initView() {
        baiduMap = mapview.getMap();
        mapview.removeViewAt(1);
        mapview.showZoomControls(false);
        // Screen density stored under "APP"/"density" as a string and parsed here; it scales the
        // marker bitmap size.
        density = Float.parseFloat(SharedPrefusUtil.getValue(this, "APP", "density", ""));
        imgPxH = 20;
        imgPxW = 20;
        if(density<3.0){
            imgPxH =15;
            imgPxW=15;
        }
        // The bundle must be read before setViewDatas, which branches on its "type".
        bundle = getIntent().getExtras();
        setViewDatas();
    }

    @Override
    public void initController() {
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Turns on the own-location layer that setMyLocationData draws into.
        baiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        // A 1000 ms span makes the client report repeatedly, so the distance text refreshes about
        // once a second.
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setIsNeedLocationDescribe(true);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 数据展示
     */
    private void setViewDatas() {
        // "1" means everything needed is already in the extras; any other value loads the other
        // party from the server.
        if (bundle.getString("type").equals("1")) {
            //技师
            tvName.setText("用户: " + bundle.getString("khname"));
            tvPhone.setText("电话: " + bundle.getString("khphone"));
            tvAddress.setText("服务时间:" + bundle.getString("time"));
            // Backslashes are removed before the path is appended to the download URL, e.g.
            // "img\/a.png" becomes "img/a.png".
            String img = bundle.getString("khface").replace("\\", "");

            // Header avatar, circle-cropped, with the default drawable shown while loading and on
            // error.
            Glide.with(this).load("http://203.0.113.10:8080/massage/appdownload/download/" + img)
                    .placeholder(R.drawable.default_heard)
                    .error(R.drawable.default_heard)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .into(ivFace);

            // Set before the marker thread starts, so the thread and later distance updates both
            // see the target.
            Lat = Double.parseDouble(bundle.getString("khlat"));
            Lon = Double.parseDouble(bundle.getString("khlon"));
            tvTitle.setText("客户位置");
            //展示客户图标 标注点
            new Thread(new Runnable() {
                @Override
                public void run() {
                    LatLng point = new LatLng(Lat, Lon);
                    MapStatus.Builder mbuilder = new MapStatus.Builder();
                    mbuilder.target(point).zoom(15);
                    baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mbuilder.build()));
                    MarkerOptions optionBd = null;
                    try {
                        // Requests a circle-transformed bitmap of imgPxH*density by imgPxW*density
                        // pixels, e.g. 20*3.0 gives 60x60.
                        optionBd = new MarkerOptions()
                                .position(point)
                                .icon(BitmapDescriptorFactory.fromBitmap(Glide.with(DistanceActivity.this).load("http://203.0.113.10:8080/massage/appdownload/download/" + img).asBitmap().centerCrop().transform(new GlideCircleTransform(DistanceActivity.this)).into((int) (imgPxH * density), (int) (imgPxW * density)).get()))
                                .zIndex(9).draggable(true);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } catch (ExecutionException e) {
                        e.printStackTrace();
                    }
                    //头像加载失败时使用默认图标
                    if (optionBd == null) {
                        optionBd = new MarkerOptions().position(point).icon(worker).zIndex(9).draggable(true);
                    }
                    // Marker grows in when added, drawn at zIndex 9 and can be dragged.
                    optionBd.animateType(MarkerOptions.MarkerAnimateType.grow);
                    baiduMap.addOverlay(optionBd);
                }
            }).start();
        } else {
            //是users  获取技师位置
            getJSAddress();
            tvTitle.setText("技师位置");
        }
    }

    @Override
    public void initListener() {
    }

    /**
     * 获取技师地址
     */
    private void getJSAddress() {
        // Posts the stored apptoken and the booking's "id"; the reply supplies the other party's
        // name, phone, avatar and coordinates.
        HashMap<String, String> hashMap = new HashMap<>();
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("id", bundle.getString("id"));

        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/jaddress.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Gson maps the reply's "pd" object onto PdBean; lat and lon arrive as strings and
                // are parsed to doubles below.
                JSAddress address = new Gson().fromJson(result.toString(), JSAddress.class);
                JSAddress.PdBean pd = address.getPd();
                // Overwrites the target, so the next location fix measures distance to this
                // position.
                Lat = Double.parseDouble(pd.getLat());
                Lon = Double.parseDouble(pd.getLon());
                tvName.setText("技师: " + pd.getName());
                tvAddress.setText("服务时间:" + bundle.getString("time"));
                tvPhone.setText("电话: " + pd.getPhone());
                String img = pd.getFace().replace("\\", "");
                Glide.with(DistanceActivity.this).load("http://203.0.113.10:8080/massage/appdownload/download/" + img)
                        .placeholder(R.drawable.default_heard)
                        .error(R.drawable.default_heard)
                        .bitmapTransform(new CropCircleTransformation(DistanceActivity.this))
                        .into(ivFace);

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LatLng point = new LatLng(Lat, Lon);
                        MapStatus.Builder mbuilder = new MapStatus.Builder();
                        mbuilder.target(point).zoom(15);
                        baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(mbuilder.build()));
                        MarkerOptions option = null;
                        //添加标注点
                        if (img != null && img.length() > 0) {
                            try {
                                option = new MarkerOptions()
                                        .position(point)
                                        .icon(BitmapDescriptorFactory.fromBitmap(Glide.with(DistanceActivity.this).load("http://203.0.113.10:8080/massage/appdownload/download/" + img).asBitmap().centerCrop().transform(new GlideCircleTransform(DistanceActivity.this)).into((int) (imgPxH * density), (int) (imgPxW * density)).get()))
                                        .zIndex(9).draggable(true);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            } catch (ExecutionException e) {
                                e.printStackTrace();
                            }
                        }
                        //无头像或加载失败时使用默认图标
                        if (option == null) {
                            option = new MarkerOptions()
                                    .position(point)
                                    .icon(worker)
                                    .zIndex(9).draggable(true);
                        }
                        option.animateType(MarkerOptions.MarkerAnimateType.grow);
                        baiduMap.addOverlay(option);
                    }
                }).start();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        // The request is sent only after the callback is attached.
        request.request();
    }


    /**
     * 监听 设备的转向
     *
     * @param event
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        // For TYPE_ORIENTATION the first value is the azimuth in degrees.
        double x = event.values[SensorManager.DATA_X];
        // Redraws only on a change over one degree against the previous event, e.g. 90.0 then 90.6
        // skips the redraw but still stores 90.6.
        if (Math.abs(x - lastX) > 1.0) {
            // Truncated to whole degrees, e.g. 123.9 becomes 123.
            mCurrentDirection = (int) x;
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
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Receives fixes from mLocClient: stores them, updates the distance text and the own-location
     * dot, and on the first fix centres the map.
     */
    public class MyLocationListenner implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            // The null view check makes callbacks arriving after onDestroy return early.
            if (location == null || mapview == null)
                return;
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            // The same role flag picks the preference file that holds the last position: "Work"
            // for "1", "User" otherwise.
            if (bundle.getString("type").equals("1")) {
                //技师
                SharedPrefusUtil.putValue(DistanceActivity.this, "Work", "lat", mCurrentLat + "");
                SharedPrefusUtil.putValue(DistanceActivity.this, "Work", "lon", mCurrentLon + "");
            } else {
                SharedPrefusUtil.putValue(DistanceActivity.this, "User", "lat", mCurrentLat + "");
                SharedPrefusUtil.putValue(DistanceActivity.this, "User", "lon", mCurrentLon + "");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // DistanceUtil returns metres; dividing by 1000 and formatting with two
                    // decimals gives e.g. 2345.6 m as "2.35km".
                    double strDistance = DistanceUtil.getDistance(new LatLng(mCurrentLat, mCurrentLon), new LatLng(Lat, Lon));
                    DecimalFormat df = new DecimalFormat("0.00");
                    tvJuli.setText(df.format(strDistance / 1000) + "km");
                }
            });

            // Saved so the sensor callback can rebuild the dot with the same accuracy.
            mCurrentAccracy = location.getRadius();
            locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .build();
            baiduMap.setMyLocationData(locData);
            // Cleared at once so later fixes no longer move the camera or start another geocode.
            if (isFirstLoc) {
                isFirstLoc = false;
                LatLng ll = new LatLng(location.getLatitude(),
                        location.getLongitude());
                //地图状态变更
                MapStatus.Builder builder = new MapStatus.Builder();
                builder.target(ll).zoom(15f);
                baiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                //逆地理编码
                final GeoCoder geoCoder = GeoCoder.newInstance();
                ReverseGeoCodeOption op = new ReverseGeoCodeOption();
                op.location(ll);
                geoCoder.reverseGeoCode(op);
                // The result handler only releases the GeoCoder; the address is not read.
                geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
                    @Override
                    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

                    }

                    @Override
                    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                        geoCoder.destroy();
                    }
                });
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After the map is destroyed the client is stopped and mapview nulled, which makes pending
        // location callbacks return at the null check.
        mapview.onDestroy();
        mLocClient.stop();
        baiduMap.setMyLocationEnabled(false);
        mapview = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restarts the client that onStop stopped; the check avoids a second start on the first
        // resume after initController.
        if (mLocClient != null && !mLocClient.isStarted()) {
            mLocClient.start();
        }
        // Sensor registration is paired with the unregister in onStop.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(
                Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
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
        // Stops fixes and sensor updates while hidden; onResume starts both again.
        if (mLocClient.isStarted())
            mLocClient.stop();
        mSensorManager.unregisterListener(this);
    }

    /**
     * Gson model of the address reply: a "result" string and a "pd" object whose fields are all
     * strings.
     */
    private static class JSAddress {

        private PdBean pd;
        private String result;

        public PdBean getPd() {
            return pd;
        }

        public void setPd(PdBean pd) {
            this.pd = pd;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public static class PdBean {

            private String phone;
            private String face;
            private String address;
            private String name;
            private String lon;
            private String userid;
            private String lat;

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getFace() {
                return face;
            }

            public void setFace(String face) {
                this.face = face;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getUserid() {
                return userid;
            }

            public void setUserid(String userid) {
                this.userid = userid;
            }

            public String getAddress() {
                return address;
            }

            public void setAddress(String address) {
                this.address = address;
            }

            public String getLat() {
                return lat;
            }

            public void setLat(String lat) {
                this.lat = lat;
            }

            public String getLon() {
                return lon;
            }

            public void setLon(String lon) {
                this.lon = lon;
            }

        }
    }
}
