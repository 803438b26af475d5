/*
 * Shows the logged-in worker's order records for the current calendar month, with the order count
 * and the money total. initController calls loadDatas, which posts the stored apptoken and a
 * year-month string, appends the returned list to the adapter's data and sums each entry's
 * allmoney. Pull-to-refresh and load-more are both turned off.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.ReceivingAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.ReceivingBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MonthOrderActivity extends BaseActivity implements ReceivingAdapter.itemClickListener {

    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    @BindView(R.id.my_list)
    PullLoadMoreRecyclerView myList;
    private List<ReceivingBean.listBean> datas;
    private ReceivingAdapter adapter;
    private HashMap hashMap;
    private Gson gson;
    /**
     * Running total of allmoney across datas. It is only added to, never reset, so it equals this
     * list's total because items are only appended once.
     */
    private double sumMoney = 0;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_orderbymonth);
    }

    @Override
    public void initView() {

        datas = new ArrayList<>();
        hashMap = new HashMap();
        gson = new Gson();
        adapter = new ReceivingAdapter(this, datas);
        // With both refresh directions disabled, the list changes only when loadDatas returns.
        myList.setLinearLayout();
        myList.setAdapter(adapter);
        myList.setPullRefreshEnable(false);
        myList.setPushRefreshEnable(false);

    }

    @Override
    public void initController() {
        loadDatas();
    }

    @Override
    public void initListener() {
    }

    private void loadDatas() {

        Calendar c = Calendar.getInstance();
        DecimalFormat df = new DecimalFormat("00");
        tvTime.setText(c.get(Calendar.YEAR) + "年" + (c.get(Calendar.MONTH) + 1) + "月接单记录");
        // An empty string is sent if no worker token has been saved under "Work".
        final String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "");
        hashMap.put("apptoken", token);
        // Calendar.MONTH is zero-based, so March gives 2, and adding 1 then formatting with "00"
        // yields "03". The tm value is the year, a dash and that two-digit month.
        hashMap.put("tm", c.get(Calendar.YEAR) + "-" + df.format(c.get(Calendar.MONTH) + 1));
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/monthlist.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {

                ReceivingBean receivingBean = gson.fromJson(result.toString(), ReceivingBean.class);
                List<ReceivingBean.listBean> listBeen = receivingBean.getList();
                // Appends to the list the adapter already holds, so notifyDataSetChanged shows the
                // new rows without building a new adapter.
                datas.addAll(listBeen);
                adapter.notifyDataSetChanged();
                tvTitle.setText("月接单(" + datas.size() + "笔)");
                // With no orders, tvSum keeps its layout text. Any allmoney that is not a number
                // makes parseDouble throw NumberFormatException.
                if (datas.size() > 0) {
                    for (int i = 0; i < datas.size(); i++) {
                        // For example, allmoney values "12.5" and "30" give a sumMoney of 42.5,
                        // which the "0.00" pattern shows as ¥42.50元.
                        sumMoney = sumMoney + Double.parseDouble(datas.get(i).getAllmoney());
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    tvSum.setText("¥" + df.format(sumMoney) + "元");
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }


    @Override
    public void onItemClick(View view, int position) {

    }
}
