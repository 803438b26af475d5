/*
 * Shows a customer's order that is awaiting or in service. Each onResume refetches the order
 * detail. When its status is "2", it reveals the add-time button and makes a second request for
 * the remaining seconds, which drive a one-second CountDownTimer shown in tvTime. The address and
 * add-time clicks use fields of the last loaded bean, so they do nothing until the first load
 * succeeds.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.GetDateBean;
import com.melnorel.massageapplication.bean.OrderDetailBean;
import com.melnorel.massageapplication.ui.workerui.DistanceActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 客户查看待服务/服务中的订单：技师位置、剩余时间、加钟
 */
public class ServiceDetailKHActivity extends BaseActivity {

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_woker)
    TextView tvWoker;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_sumTime)
    TextView tvSumTime;
    @BindView(R.id.tv_addtime)
    TextView tvAddtime;
    /**
     * Null until the first successful detail load; both click handlers check it before reading
     * fields.
     */
    private OrderDetailBean.PdBean bean;
    /**
     * Shared by both requests: params() clears and refills it on every call, so each request
     * carries only apptoken and id.
     */
    private HashMap<String, String> hashMap;
    private Gson gson;
    private CountDownTimer timer;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_service_detail_kh);
    }

    @Override
    public void initView() {
        hashMap = new HashMap<>();
        gson = new Gson();
        // Sets a provisional label from the launching intent's statu extra: "1" shows waiting and
        // any other value shows in service. loadDetail later overwrites it only for status "2".
        tvState.setText(getIntent().getStringExtra("statu").equals("1") ? "待服务" : "正在服务");
    }

    @Override
    public void initController() {
    }

    @Override
    public void initListener() {
        tvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", "0");
                    bundle.putString("id", bean.getSid());
                    bundle.putString("time", bean.getStm());
                    openActivity(DistanceActivity.class, bundle);
                }
            }
        });
        tvAddtime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tmLong", bean.getTmlong());
                    bundle.putString("tid", bean.getTid());
                    bundle.putString("id", bean.getOid());
                    openActivity(AddTimeActivity.class, bundle);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refetches the total time and the countdown after returning
        // from AddTimeActivity.
        loadDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            // Stops tick callbacks that would otherwise keep writing to tvTime after the screen is
            // destroyed.
            timer.cancel();
        }
    }

    private HashMap<String, String> params() {
        hashMap.clear();
        // Uses the apptoken saved in the User store, falling back to "0" when none is saved.
        hashMap.put("apptoken", SharedPrefusUtil.getValue(this, "User", "apptoken", "0"));
        hashMap.put("id", getIntent().getStringExtra("id"));
        return hashMap;
    }

    private void loadDetail() {
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/orderinfo.do", params());
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                bean = gson.fromJson(result.toString(), OrderDetailBean.class).getPd();
                tvName.setText(bean.getSname());
                tvWoker.setText("技师:" + bean.getJname());
                tvPhone.setText("电话:" + bean.getJphone());
                tvAddress.setText(bean.getAddress());
                tvSumTime.setText("总时长:" + bean.getTimelong() + "分钟");
                // Only status "2" starts the countdown; any other status just shows the start
                // time, and the label set in initView stays.
                if (bean.getStatus().equals("2")) {
                    tvState.setText("正在服务");
                    tvAddtime.setVisibility(View.VISIBLE);
                    getSurplus();
                } else {
                    tvTime.setText("开始时间:" + bean.getStm());
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    private void getSurplus() {
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/surplustm.do", params());
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // The server gives whole seconds as text, so "5400" becomes 5,400,000 ms, a
                // 90-minute countdown.
                long millis = Long.parseLong(gson.fromJson(result.toString(), GetDateBean.class).getPd().getTmcount()) * 1000;
                if (timer != null) {
                    // Cancels the previous countdown so that a reload triggered by a resume does
                    // not leave two timers writing to tvTime.
                    timer.cancel();
                }
                timer = new CountDownTimer(millis, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Chooses the pattern on each tick: at 3,600,000 ms or more it shows
                        // hours, so 5,400,000 reads 01:30:00 and 1,500,000 reads 25:00.
                        SimpleDateFormat formatter = new SimpleDateFormat(millisUntilFinished >= 3600000 ? "HH:mm:ss" : "mm:ss");
                        // Formatting a duration as a time of day in GMT keeps the local zone
                        // offset out of the hours field.
                        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
                        tvTime.setText(formatter.format(millisUntilFinished));
                    }

                    @Override
                    public void onFinish() {
                        // Replaces the last mm:ss value shown once the countdown ends.
                        tvTime.setText("已完成");
                    }
                };
                timer.start();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }
}
