/*
 * Lists the workers a customer has saved as favourites, page by page, and lets the customer remove
 * one or open its detail screen. The list is rebuilt each time the screen resumes. A refresh
 * clears datas, resets currentPage to 1 and loads that page, while a pull-up increments
 * currentPage and appends the next page. FavListAdapter shares the datas list and reports taps
 * back through delItemClick and onItemClick.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.FavListAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.WorkerListBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 顾客-收藏技师
 */
public class WorkerColectActivity extends BaseActivity implements FavListAdapter.itemClickListener {

    @BindView(R.id.fav_list)
    PullLoadMoreRecyclerView favList;

    /**
     * Reused for both requests. delFavRequest clears it, while loadDatas overwrites its three keys
     * on every call.
     */
    private HashMap hashMap;
    private Gson gson;
    private List<WorkerListBean.ListBean> datas;
    private FavListAdapter adapter;
    /**
     * Pages start at 1. A failed load rolls the page back so the same page is asked for again.
     */
    private int currentPage = 1;
    /**
     * 每页显示的数量
     */
    private int showCount = 10;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_colect_list);
    }

    @Override
    public void initView() {
        hashMap = new HashMap<>();
        gson = new Gson();
        datas = new ArrayList<>();
        favList.setLinearLayout();
        adapter = new FavListAdapter(this, datas);
        favList.setAdapter(adapter);
    }

    @Override
    public void initController() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the list to refresh whenever the screen returns to the front, so the favourites are
        // reloaded from page 1.
        favList.refresh();
    }

    @Override
    public void initListener() {
        favList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing before the first page arrives keeps the refreshed results from being
                // appended to the old ones.
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                loadDatas();
            }

            @Override
            public void onLoadMore() {
                currentPage++;
                loadDatas();
            }
        });

    }

    private void loadDatas() {
        //获取token
        String token = SharedPrefusUtil.getValue(WorkerColectActivity.this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("currentPage", "" + currentPage);
        hashMap.put("showCount", "" + showCount);
        //取得访问网络接口HttpNetRequest实例
        HttpNetRequest request = new HttpNetRequest(WorkerColectActivity.this, "http://203.0.113.1:8080/massage/appuser/collects.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                favList.setPullLoadMoreCompleted();
                // Undoes the increment made by onLoadMore so the next pull-up retries the same
                // page; the page never drops below 1.
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                WorkerListBean workerListBean = gson.fromJson(result.toString(), WorkerListBean.class);
                List<WorkerListBean.ListBean> list = workerListBean.getList();
                // Each page is appended; with showCount 10, page 3 brings items 21 to 30.
                datas.addAll(list);
                adapter.notifyDataSetChanged();
                favList.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(String failMsg) {
                favList.setPullLoadMoreCompleted();
                if (currentPage > 1) currentPage--;
                showToast(failMsg);
            }
        });
        //执行请求
        request.request();
    }

    //取消收藏请求
    private void delFavRequest(final int position) {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(WorkerColectActivity.this, "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        // The worker's userid is what the server takes as the favourite to delete.
        hashMap.put("id", datas.get(position).getUserid());
        showLoadingDialog("正在取消收藏", false);
        HttpNetRequest request = new HttpNetRequest(WorkerColectActivity.this, "http://203.0.113.1:8080/massage/appuser/delcollect.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("取消成功");

                // position was captured when the item was tapped, and the row is removed only
                // after the server confirms the deletion.
                datas.remove(position);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
                dissLoadingDialog();
            }
        });
        //执行请求
        request.request();
    }

    @Override
    public void delItemClick(View v, int position) {
        delFavRequest(position);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Copies the tapped worker's list fields into extras under these keys, so the detail
        // screen opens with data already held here.
        Intent intent = new Intent(this, WorkerDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("sid", datas.get(position).getUserid());
        bundle.putString("face", datas.get(position).getFace());
        bundle.putString("name", datas.get(position).getName());
        bundle.putString("age", datas.get(position).getAge());
        bundle.putString("address", datas.get(position).getAddress());
        bundle.putString("level", datas.get(position).getRank());
        bundle.putString("distance", datas.get(position).getDistance());
        bundle.putString("cstatus", datas.get(position).getCstatus());
        bundle.putString("worktm", datas.get(position).getWorktm());
        bundle.putString("flag", datas.get(position).getFlag());
        bundle.putString("ordernum", datas.get(position).getOrdernum());

        bundle.putString("brower", datas.get(position).getBrower());
        bundle.putString("introduce", datas.get(position).getIntroduce());
        bundle.putString("discontent", datas.get(position).getDiscontent());
        bundle.putString("star", datas.get(position).getStar());
        bundle.putString("discount", datas.get(position).getDiscount());
        bundle.putString("phone", datas.get(position).getPhone());
        //技师坐标
        bundle.putString("jslat", datas.get(position).getLat());
        bundle.putString("jslon", datas.get(position).getLon());

        intent.putExtras(bundle);
        startActivity(intent);
    }
}
