/*
 * Shows a paged, pull-to-refresh list of workers fetched from the server for the id passed in the
 * launching intent, and opens a detail screen for the tapped entry. loadDatas builds the request
 * from the stored token, that id, currentPage and showCount, then appends each returned page to
 * the datas list that the adapter displays. A refresh clears the list and goes back to page 1.
 * Load-more moves to the next page, and any failed request steps the page back so the next
 * load-more asks for the same page again.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.ChoiceWorkerListadapter;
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
 * 选择技师列表页
 */
public class ChoiceWorkerActivity extends BaseActivity implements ChoiceWorkerListadapter.itemClickListener {

    @BindView(R.id.my_list)
    PullLoadMoreRecyclerView myList;
    /**
     * currentPage starts at 1; showCount is the page size sent with every request.
     */
    private int currentPage = 1, showCount = 10;
    /**
     * One map is reused for every request; each loadDatas call overwrites the same four keys, so
     * no value is left over from an earlier page.
     */
    private HashMap hashMap;
    private Gson gson;
    /**
     * The adapter holds this same list instance, so changing it in place and calling
     * notifyDataSetChanged updates the screen; assigning a new list here would detach it from the
     * adapter.
     */
    private List<WorkerListBean.ListBean> datas;
    private ChoiceWorkerListadapter adapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_choice_worker);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        datas = new ArrayList<>();
        myList.setLinearLayout();
        adapter = new ChoiceWorkerListadapter(this, datas);
        myList.setAdapter(adapter);
    }

    @Override
    public void initController() {
        loadDatas();
    }

    @Override
    public void initListener() {
        myList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing before the reload makes page 1 replace the old rows instead of being
                // appended after them.
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                loadDatas();
            }

            @Override
            public void onLoadMore() {
                // For example, after page 2 is shown a load-more asks for page 3; if that fails,
                // onError or onFailure brings currentPage back to 2.
                currentPage += 1;
                loadDatas();
            }
        });
    }

    private void loadDatas() {
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        // Taken from the launching intent on every call, so each page is requested for the same
        // id.
        hashMap.put("id", getIntent().getStringExtra("id"));
        hashMap.put("currentPage", currentPage + "");
        hashMap.put("showCount", showCount + "");
        HttpNetRequest request = new HttpNetRequest(ChoiceWorkerActivity.this, "http://203.0.113.10:8080/massage/appuser/selskiller.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                myList.setPullLoadMoreCompleted();
                // The page number never drops below 1, so a failed refresh still leaves page 1 as
                // the next request.
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Gson maps the whole JSON response onto WorkerListBean, and its list is appended
                // after the pages already loaded.
                WorkerListBean workerListBean = gson.fromJson(result.toString(), WorkerListBean.class);
                List<WorkerListBean.ListBean> listBeanlist = workerListBean.getList();
                datas.addAll(listBeanlist);
                adapter.notifyDataSetChanged();
                // Ends the refresh or load-more spinner so the list accepts the next pull.
                myList.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(String failMsg) {
                myList.setPullLoadMoreCompleted();
                if (currentPage > 1) currentPage--;
                showToast(failMsg);
            }
        });
        request.request();
    }

    @Override
    public void onItemClick(View view, int position) {
        // position indexes datas, which keeps the order the adapter shows. Some extras are
        // renamed: userid is sent as "sid", rank as "level", and lat/lon as "jslat"/"jslon", so
        // WorkerDetailActivity must read those keys.
        Intent intent = new Intent(ChoiceWorkerActivity.this, WorkerDetailActivity.class);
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
        bundle.putString("jslat", datas.get(position).getLat());
        bundle.putString("jslon", datas.get(position).getLon());
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
