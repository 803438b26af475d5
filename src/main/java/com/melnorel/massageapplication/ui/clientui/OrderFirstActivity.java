/*
 * Collects the client's phone, service address, service time and travel mode for an order, works
 * out a travel fee, and passes everything on to OrderCreateActivity in the extras bundle it
 * received. Route distances come from a Baidu RoutePlanSearch between the chosen address and the
 * technician's coordinates. Each search(0) runs a driving search, and only a successful driving
 * result triggers search(1), the walking search. The two results fill the shared distance/duration
 * fields that the fee formulas read when the step button is pressed. Address and time come back
 * from child screens through onActivityResult, and the service hour also decides whether the
 * bus/subway option can be picked.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.IndoorRouteResult;
import com.baidu.mapapi.search.route.MassTransitRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.JfUtility;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 生成订单服务时间，地址
 */
public class OrderFirstActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.rg_type)
    RadioGroup rgType;
    @BindView(R.id.btn_step)
    Button btnStep;
    @BindView(R.id.rb_taxi)
    RadioButton rbTaxi;
    @BindView(R.id.rb_bus)
    RadioButton rbBus;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    private Bundle bundle;
    /**
     * Start and end of the service as "yyyy-MM-dd HH:mm" text, set in onActivityResult once a time
     * is chosen; both stay null until then.
     */
    private String startime;
    private String endtime;
    /**
     * Client location from the chosen or saved address; 0.0 means no location yet, and
     * initListener only searches when the latitude is above zero.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Travel mode: null until chosen, "0" for the taxi button, "1" for the bus/subway button; the
     * fee formula in onViewClicked switches on it.
     */
    private String vehicle;
    private double carMoney = 0.0001;
    private String year;

    /**
     * Driving and walking route results as strings (metres and seconds); "0" until a search
     * succeeds, which makes the fee come out as 0.
     */
    private String distance = "0";
    private String wDistance = "0";
    private String duration = "0";
    private String wDuration = "0";

    private RoutePlanSearch mSearch;

    /**
     * Technician coordinates, parsed from the "jslat"/"jslon" extras; the destination of every
     * route search.
     */
    private double jslat = 0.0;
    private double jslon = 0.0;
    /**
     * Hour part of the chosen time, such as "09" from "09:30"; empty until a time is picked.
     */
    private String severTime;
    private OnGetRoutePlanResultListener listener;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_order_first);
    }

    @Override
    public void initView() {
        bundle = getIntent().getExtras();
        // Requires "buy", "tmlong" and "count" extras that parse as integers. Multiplication binds
        // before concatenation, so buy "98", tmlong "60" and count "2" show "98元/120分钟".
        tvMoney.setText(Integer.parseInt(bundle.getString("buy")) + "元/" +
                Integer.parseInt(bundle.getString("tmlong")) * Integer.parseInt(bundle.getString("count")) + "分钟");

        // Created here because the search at the end of initListener and every later search(...)
        // use this instance.
        mSearch = RoutePlanSearch.newInstance();

        jslat = Double.parseDouble(bundle.getString("jslat"));
        jslon = Double.parseDouble(bundle.getString("jslon"));

    }

    @Override
    public void initController() {
    }

    @Override
    public void initListener() {
        listener = new OnGetRoutePlanResultListener() {
            @Override
            public void onGetWalkingRouteResult(WalkingRouteResult result) {
                try {
                    // Null results or route lines end in the catch, which keeps the previous
                    // walking values.
                    wDistance = result.getRouteLines().get(0).getDistance() + "";
                    wDuration = result.getRouteLines().get(0).getDuration() + "";
                } catch (NullPointerException e) {

                }
                Log.d("distance", "onGetWalkingRouteResult: 步行距离与时间" + wDistance + "--" + wDuration);


            }

            @Override
            public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {

            }

            @Override
            public void onGetMassTransitRouteResult(MassTransitRouteResult massTransitRouteResult) {

            }

            @Override
            public void onGetDrivingRouteResult(DrivingRouteResult result) {
                // Any search error shows a toast and leaves distance and duration unchanged, and
                // no walking search follows.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    Toast.makeText(OrderFirstActivity.this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
                } else if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                    // The first route line is used. Storing the driving values and then calling
                    // search(1) chains the walking search after each successful driving search.
                    distance = result.getRouteLines().get(0).getDistance() + "";
                    duration = result.getRouteLines().get(0).getDuration() + "";
                    Log.d("distance", "onGetWalkingRouteResult: 自驾距离与时间" + distance + "--" + duration);
                    search(1);
                }

            }

            @Override
            public void onGetIndoorRouteResult(IndoorRouteResult indoorRouteResult) {

            }

            @Override
            public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {

            }
        };
        // Registered before the saved-location search below, so that search's result reaches this
        // listener.
        mSearch.setOnGetRoutePlanResultListener(listener);

        rbTaxi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vehicle = "0";
            }
        });
        rbBus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no time chosen yet, bus/subway is accepted; onActivityResult re-checks it
                // once a time arrives.
                if (TextUtils.isEmpty(severTime)) {
                    vehicle = "1";
                    return;
                }
                int time = Integer.parseInt(severTime);
                // Only hours 8 to 20 allow bus/subway: "07" and "21" are refused, "20" is
                // accepted. A refused click keeps the previous vehicle value.
                if (time < 21 && time > 7) {
                    vehicle = "1";
                } else {
                    rbBus.setClickable(false);
                    showToast("所选时间不支持\"公交/地铁\"出行方式");
                }

            }
        });
        // Restores the phone, address and location saved by the last successful step. A saved
        // location starts a route search at once, so distances are ready without picking the
        // address again.
        etPhone.setText(SharedPrefusUtil.getValue(this, "User", "lastphone", ""));
        tvAddress.setText(SharedPrefusUtil.getValue(this, "User", "lastaddress", ""));
        mCurrentLat = Double.parseDouble(SharedPrefusUtil.getValue(this, "User", "lastlat", "0"));
        mCurrentLon = Double.parseDouble(SharedPrefusUtil.getValue(this, "User", "lastlon", "0"));
        if (mCurrentLat > 0) search(0);
    }

    @OnClick({R.id.tv_time, R.id.tv_address, R.id.btn_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_time:
                Intent intent1 = new Intent(OrderFirstActivity.this, TimeSelectActivity.class);
                intent1.putExtras(bundle);
                startActivityForResult(intent1, 2);
                break;
            case R.id.tv_address:
                Intent intent = new Intent(OrderFirstActivity.this, ChoiceAddActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.btn_step:
                // Checks run in order: phone, address, time, then travel mode. The first one that
                // fails shows its own toast, and nothing is stored.
                if (etPhone.getText().length() > 0 && JfUtility.isPhoneNumber(etPhone.getText().toString())) {
                    if (tvAddress.getText().length() > 0) {
                        if (tvTime.getText().length() > 0) {
                            if (vehicle != null) {
                                if (vehicle.equals("1")) {
                                    double dis = Double.parseDouble(distance) / 1000;
                                    double wdis = Double.parseDouble(wDistance) / 1000;
                                    // The fee is 0 when either the driving or the walking route is
                                    // under 2 km. For bus/subway, up to 4 km costs 2. For example,
                                    // dis 8 gives 2 + 4/4 = 3, dis 18 gives 5 + 6/6 = 6, and dis
                                    // 32 gives 7 + 8/8 = 8.
                                    if (dis < 2 || wdis < 2) {
                                        carMoney = 0;
                                    } else {
                                        if (dis <= 4) {
                                            carMoney = 2;
                                        } else if (dis > 4) {
                                            if (dis >= 4 && dis < 12) {
                                                carMoney = 2 + (dis - 4) / 4;
                                            } else if (dis >= 12 && dis < 24) {
                                                carMoney = 5 + (dis - 12) / 6;
                                            } else if (dis >= 24) {
                                                carMoney = 7 + (dis - 24) / 8;
                                            }
                                        }
                                    }
                                } else {
                                    double dis = Double.parseDouble(distance) / 1000;
                                    double wdis = Double.parseDouble(wDistance) / 1000;
                                    // Duration in minutes. The taxi fee is 1.8 per km plus 0.25
                                    // per minute plus 10. For example, 5 km and 600 s give 9 + 2.5
                                    // + 10 = 21.5.
                                    double dur = Double.parseDouble(duration) / 60;
                                    if (dis < 2 || wdis < 2) {
                                        carMoney = 0;
                                    } else {
                                        carMoney = dis * 1.8 + 0.25 * dur + 10;
                                    }

                                }
                                // Adds the order details to the same bundle that arrived from the
                                // previous screen, so its earlier extras go on to
                                // OrderCreateActivity too.
                                bundle.putString("khPhone", etPhone.getText().toString());
                                bundle.putString("destination", tvAddress.getText().toString());
                                bundle.putString("worktime", tvTime.getText().toString());
                                bundle.putString("startime", startime);
                                bundle.putString("endtime", endtime);

                                bundle.putString("vehicle", vehicle);
                                bundle.putString("year", year);
                                bundle.putDouble("carMoney", carMoney);
                                bundle.putDouble("lat", mCurrentLat);
                                bundle.putDouble("lon", mCurrentLon);
                                Log.d("message", "onViewClicked:选择 " + mCurrentLat + "--" + mCurrentLon);
                                Log.d("message", "onViewClicked:技师 " + jslat + "--" + jslon);
                                Log.d("message", "onViewClicked:距离 " + distance);
                                // Saved under the "User" preferences so initListener can refill
                                // these fields next time.
                                SharedPrefusUtil.putValue(this, "User", "lastphone", etPhone.getText().toString());
                                SharedPrefusUtil.putValue(this, "User", "lastaddress", tvAddress.getText().toString());
                                SharedPrefusUtil.putValue(this, "User", "lastlon", mCurrentLon + "");
                                SharedPrefusUtil.putValue(this, "User", "lastlat", mCurrentLat + "");
                                openActivity(OrderCreateActivity.class, bundle);
                            } else {
                                showToast("请选择出行方式");
                            }
                        } else {
                            showToast("请选择服务时间");
                        }
                    } else {
                        showToast("请选择服务地址");
                    }
                } else {
                    showToast("请输入正确的联系方式");
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the route search instance created in initView.
        mSearch.destroy();
    }

    private void search(int type) {


        // Both searches run from the client location to the technician location; type 0 drives,
        // any other value walks.
        PlanNode stMassNode = PlanNode.withLocation(new LatLng(mCurrentLat, mCurrentLon));
        PlanNode enMassNode = PlanNode.withLocation(new LatLng(jslat, jslon));

        if (type == 0) {
            mSearch.drivingSearch((new DrivingRoutePlanOption())
                    .from(stMassNode)
                    .to(enMassNode));
        } else {
            mSearch.walkingSearch((new WalkingRoutePlanOption())
                    .from(stMassNode)
                    .to(enMassNode));
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null) {
                    // The address shows as street and house joined by two spaces. Searching again
                    // refreshes the distances for the new location, but a failed search leaves the
                    // old values in place.
                    tvAddress.setText(data.getStringExtra("street") + "  " + data.getStringExtra("house"));
                    mCurrentLat = data.getDoubleExtra("lat", 0);
                    mCurrentLon = data.getDoubleExtra("lon", 0);
                    search(0);
                }
                break;
            case 2:
                if (data != null) {
                    tvTime.setText(data.getStringExtra("year") + " " + data.getStringExtra("time"));
                    startime = tvTime.getText().toString();
                    severTime = data.getStringExtra("time");
                    // Assumes an "HH:mm" time, so that the part before the colon parses as the
                    // hour.
                    severTime = severTime.split(":")[0];
                    int t = Integer.parseInt(severTime);
                    if (t < 21 && t > 7) {
                        rbBus.setClickable(true);
                    } else if (rbBus.isChecked()) {
                        rbBus.setChecked(false);
                        vehicle = null;
                        rbBus.setClickable(false);
                        showToast("所选时间不支持\"公交/地铁\"出行方式");
                    } else {
                        rbBus.setClickable(false);
                    }
                    // The "year" extra must be in yyyy-MM-dd form for this pattern to parse the
                    // joined text.
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    Long second = null;
                    try {
                        second = format.parse(startime).getTime();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // The end time is the start plus tmlong × count minutes, in milliseconds. For
                    // example, 10:30 with tmlong 60 and count 2 ends at 12:30.
                    Long time = second + Integer.parseInt(bundle.getString("tmlong")) * Integer.parseInt(bundle.getString("count")) * 60 * 1000;
                    String hms = format.format(new Date(time));
                    endtime = hms;
                    year = data.getStringExtra("year");
                }
                break;
        }
    }
}
