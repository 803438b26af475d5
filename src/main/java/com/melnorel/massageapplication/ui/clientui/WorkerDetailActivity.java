/*
 * Shows one worker's services as a selectable list, lets the client mark the worker as a
 * favourite, and forwards the chosen service to the order screen. Its setup hooks read the
 * launching extras, fill the list from the server and set the favourite label, while onResume
 * refreshes the stored login token that the click handlers check. Item callbacks from the adapter
 * keep at most one service selected and keep sumMoney, count and the other selection fields in
 * step with it. The order button only proceeds when the client is logged in and sumMoney is
 * non-zero.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.WorkerJNListAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.WokerJNBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkerDetailActivity extends BaseActivity implements WorkerJNListAdapter.itemClickListener {
    @BindView(R.id.jn_list)
    PullLoadMoreRecyclerView jnList;
    @BindView(R.id.tv_step)
    TextView tvStep;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_fav)
    TextView tvFav;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    private WorkerJNListAdapter adapter;
    /**
     * Shared request parameters for the service list; loadJNDatas clears it before each use.
     */
    private HashMap hashMap;
    private Gson gson;
    /**
     * Backing list handed to the adapter, so it is changed in place and never replaced.
     */
    private List<WokerJNBean.listBean> datas;
    /**
     * Total for the selected service, price times quantity; zero means nothing is chosen and
     * blocks ordering.
     */
    private int sumMoney=0;
    /**
     * Stored login token, reread in onResume; the default "0" is one character long, so length() >
     * 1 is how the handlers tell a real token from no login.
     */
    private String token;
    private String proName;
    private String proPrice;
    private String count;
    private String tid;
    /**
     * Extras from the launching intent; they must carry flag, cstatus and sid, and this same
     * Bundle is later filled with the selection and passed on to the order screen.
     */
    private Bundle bundle;
    private String tmlong;
    private String distance;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_project_other_detail);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        bundle = getIntent().getExtras();
        datas = new ArrayList<>();
        jnList.setLinearLayout();
        adapter = new WorkerJNListAdapter(this, datas);
        jnList.setAdapter(adapter);
        jnList.setPullRefreshEnable(false);
        jnList.setPushRefreshEnable(false);
        // A flag of "0" puts up a dialog saying the worker is resting, but the list still loads
        // and stays usable.
        if (bundle.getString("flag").equals("0")){
            showSubmitDialog();
        }
    }
    private void showSubmitDialog() {
        final AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        builder.setTitle("提示");
        builder.setMessage("该技师目前在休息中，暂不接单");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than once at start-up, so returning from the login screen picks up the
        // new token.
        token = SharedPrefusUtil.getValue(WorkerDetailActivity.this, "User", "apptoken", "0");
    }

    @Override
    public void initController() {
        // A cstatus of "1" from the extras means the worker is already a favourite; the label text
        // then decides which request a tap sends.
        if (bundle.getString("cstatus").equals("1")){
            tvFav.setText("已收藏");
        }else {
            tvFav.setText("收藏");
        }
        loadJNDatas();
    }

    @Override
    public void initListener() {
        tvFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no real token the user is sent to login and this screen is closed, so they
                // come back through the list, not to this page.
                if (token.length()>1){
                    if (tvFav.getText().equals("收藏")){
                        addFavRequest();
                    }else {
                        delFavRequest();
                    }

                }else {
                    openActivity(LoginClientActivity.class);
                    finish();
                }
            }
        });
    }
    /*
    收藏
     */
    private void addFavRequest() {
        // Local map, kept apart from the shared hashMap field so it cannot clash with the list
        // request.
        final HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("apptoken", token);
        hashMap.put("id", bundle.getString("sid"));
        HttpNetRequest request = new HttpNetRequest(WorkerDetailActivity.this, "http://203.0.113.10:8080/massage/appuser/addcollect.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                showToast("收藏成功");
                // The label flips only after the server confirms, so a failed call leaves the
                // current state showing.
                tvFav.setText("已收藏");
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    /*
  取消收藏
   */
    private void delFavRequest() {
        final HashMap<String, String> hashMap = new HashMap<>();
        // Reads the token from preferences again instead of using the field; both come from the
        // same stored value.
        String token = SharedPrefusUtil.getValue(WorkerDetailActivity.this, "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("id", bundle.getString("sid"));
        HttpNetRequest request = new HttpNetRequest(WorkerDetailActivity.this, "http://203.0.113.10:8080/massage/appuser/delcollect.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                showToast("取消成功");
                // Switching back to the unfavourited label lets the next tap send the add request
                // again.
                tvFav.setText("收藏");
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    @OnClick(R.id.tv_step)
    public void onViewClicked() {
        // A check like the favourite button's, but a missing login only shows a dialog here
        // instead of leaving the screen.
        if (token.length() > 1) {
            if (sumMoney!=0){
                // Writes the selection into the received extras, so the order screen gets the
                // original keys such as sid plus these; a later tap overwrites them.
                bundle.putString("pro", proName);
                bundle.putString("buy", sumMoney + "");
                bundle.putString("proPrice", proPrice);
                bundle.putString("count", count);
                bundle.putString("tid", tid);
                bundle.putString("tmlong", tmlong);
                openActivity(OrderFirstActivity.class,bundle);
            }else {
                showToast("请选购服务");
            }
        } else {
            showSimpleDialog();
        }

    }
    private void showSimpleDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this,R.style.AlertDialogCustom);
        builder.setTitle("提示");
        builder.setMessage("您还未登录，请先登录");
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // Sets the loginstatu preference to "1" before opening login; this screen stays
                // open underneath.
                SharedPrefusUtil.putValue(WorkerDetailActivity. this,"User", "loginstatu", "1");
                openActivity(LoginClientActivity.class);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }
    /**
     * Called from initController; it appends the server's list to datas instead of replacing it,
     * so each call adds rows on top of those already there.
     */
    private void loadJNDatas() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(WorkerDetailActivity.this, "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        // sid from the extras selects which worker's services are fetched.
        hashMap.put("id", bundle.getString("sid"));
        HttpNetRequest request = new HttpNetRequest(WorkerDetailActivity.this, "http://203.0.113.10:8080/massage/appuser/myservices.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Maps the whole response through Gson onto WokerJNBean, whose list field holds
                // the rows.
                WokerJNBean wokerJNBean = gson.fromJson(result.toString(), WokerJNBean.class);
                List<WokerJNBean.listBean> listBeen = wokerJNBean.getList();
                datas.addAll(listBeen);
                adapter.notifyDataSetChanged();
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
        Intent intent = new Intent(WorkerDetailActivity.this, ProjectDetailActivity.class);
        // Opens the detail page for the tapped service, passing its sid under the key id.
        intent.putExtra("id", datas.get(position).getSid());
        startActivity(intent);
    }

    @Override
    public void onDelItemClick(View view, int position) {
        // The >= 1 check keeps the count from going below zero; at zero the tap does nothing.
        if (datas.get(position).getBuyCount()>=1){
            datas.get(position).setBuyCount(datas.get(position).getBuyCount() - 1);
            adapter.notifyDataSetChanged();
            int parseInt = Integer.parseInt(datas.get(position).getPermoney());
            // Total is count times unit price, for example a permoney of "50" with count dropping
            // from 2 to 1 gives 50; dropping to 0 gives 0, which blocks ordering. A permoney that
            // is not a whole number makes parseInt throw NumberFormatException.
            sumMoney=datas.get(position).getBuyCount() *parseInt;
            count=datas.get(position).getBuyCount()+"";
            tvMoney.setText("¥"+sumMoney);

        }

    }

    @Override
    public void onAddItemClick(View view, int position) {
        //只能选择一个
        for ( int i=0;i<datas.size();i++){
            // Every other row's count is reset by comparing ids, so only the tapped service keeps
            // a quantity.
            if (!datas.get(position).getId().equals(datas.get(i).getId())){
                datas.get(i).setBuyCount(0);
            }
        }
        // Repeated taps on the same row raise its quantity, for example from 1 to 2; with permoney
        // "50" the total below becomes 100 and the label shows ¥100.
        datas.get(position).setBuyCount(datas.get(position).getBuyCount() + 1);
        adapter.notifyDataSetChanged();
        int parseInt = Integer.parseInt(datas.get(position).getPermoney());
        sumMoney=datas.get(position).getBuyCount() *parseInt;
        proName=datas.get(position).getName();
        proPrice=datas.get(position).getPermoney();
        count=datas.get(position).getBuyCount()+"";
        // The service's sid goes forward as tid for the order screen.
        tid=datas.get(position).getSid();
        tvMoney.setText("¥"+sumMoney);
        tmlong=datas.get(position).getTmlong();
    }
}
