/*
 * Shows the user's bill list in pages of showCount items, fetched from the bills endpoint and
 * appended to datas, which the adapter displays. currentPage is the paging state: the first load
 * happens in initController, pull-to-refresh resets it to 1 and empties the list, and load-more
 * advances it. When a request errors or fails, the page number steps back so the next load-more
 * asks for the same page again.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.PayRecordAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.RecordBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 充值记录
 */

public class RecordActivity extends BaseActivity implements PayRecordAdapter.itemClickListener {

    @BindView(R.id.my_list)
    PullLoadMoreRecyclerView myList;

    /**
     * Reused for every request; each load overwrites the same four keys.
     */
    private HashMap hashMap;
    private Gson gson;
    private List<RecordBean.ListBean> datas;
    private PayRecordAdapter adapter;
    /**
     * 1-based page index sent to the server; it never drops below 1 because rollbacks only happen
     * above it.
     */
    private int currentPage = 1;
    private int showCount = 10;
    private int sum = 0;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_record);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        datas = new ArrayList<>();
        myList.setLinearLayout();
        adapter = new PayRecordAdapter(this, datas);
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
                sum = 0;
                // Cleared and redrawn before the request so the first page replaces the old rows
                // rather than adding to them.
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                loadDatas();
            }

            @Override
            public void onLoadMore() {
                // Advanced before the request, and rolled back in onError or onFailure if the
                // request does not succeed.
                currentPage ++;
                loadDatas();
            }
        });
    }

    private void loadDatas() {
        String token = SharedPrefusUtil.getValue(RecordActivity.this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("currentPage", currentPage + "");
        hashMap.put("showCount", showCount + "");
        hashMap.put("flag", "0");

        HttpNetRequest request = new HttpNetRequest(RecordActivity.this, "http://203.0.113.10:8080/massage/appuser/bills.do", hashMap);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                // All three callbacks end the refresh or load-more indicator.
                myList.setPullLoadMoreCompleted();
                // For example, load-more moves the page from 2 to 3, the request fails, the page
                // returns to 2, and the next load-more asks for page 3 again.
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                RecordBean recordBean = gson.fromJson(result.toString(), RecordBean.class);
                List<RecordBean.ListBean> list = recordBean.getList();
                // Appends the page to datas, the list given to the adapter in initView.
                datas.addAll(list);
                adapter.notifyDataSetChanged();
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

    }

}
