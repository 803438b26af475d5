/*
 * Lists the worker's orders in a pull-to-refresh, load-more RecyclerView, ten per page. Refresh
 * resets the page to 1 and load-more increments it, and both call loadDatas. Its success handler
 * clears the shared datas list only for page 1 before appending. The fragment refreshes on resume
 * and whenever it is shown again. As the adapter's click listener, it opens a detail screen or
 * deletes an order and then refreshes.
 */
package com.melnorel.massageapplication.ui.fragment;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.WorkerOrderListAdapter;
import com.melnorel.massageapplication.base.BaseFragment;
import com.melnorel.massageapplication.bean.OrderBean;
import com.melnorel.massageapplication.ui.clientui.MyOrderDetailActivity;
import com.melnorel.massageapplication.ui.workerui.ServiceDetailJSActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 技师订单列表
 */
public class WorkerOrderFragment extends BaseFragment implements WorkerOrderListAdapter.itemClickListener {

    @BindView(R.id.order_list)
    PullLoadMoreRecyclerView orderList;
    private WorkerOrderListAdapter adapter;
    /**
     * 1-based page number sent as currentPage; onLoadMore raises it before the request is made.
     */
    private int currentPage = 1;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place and followed
     * by notifyDataSetChanged rather than replaced.
     */
    private List<OrderBean.ListBean> datas;
    /**
     * Shared by loadDatas and onDelClick; each clears it first, so parameters from one request do
     * not carry into the next.
     */
    private HashMap<String, String> hashMap;

    @Override
    public View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_my_order, null);
    }

    @Override
    protected void initFindViewById(View view) {
        datas = new ArrayList<>();
        hashMap = new HashMap<>();
        orderList.setLinearLayout();
        adapter = new WorkerOrderListAdapter(this, datas);
        orderList.setAdapter(adapter);
        orderList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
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

    @Override
    public void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume and in onHiddenChanged covers both returning from another
        // activity and being shown again by a host that hides fragments.
        orderList.refresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            orderList.refresh();
        }
    }

    private void loadDatas() {
        hashMap.clear();
        hashMap.put("apptoken", SharedPrefusUtil.getValue(getActivity(), "Work", "apptoken", "0"));
        hashMap.put("currentPage", currentPage + "");
        hashMap.put("showCount", "10");
        HttpNetRequest request = new HttpNetRequest(getActivity(), "http://203.0.113.10:8080/massage/appuser/jorders.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Log.e("onError", "onError: " + errorMsg);
                // Each callback calls setPullLoadMoreCompleted, so the pull or load-more indicator
                // stops whatever the outcome.
                orderList.setPullLoadMoreCompleted();
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Clearing only for page 1 makes a refresh replace the list while later pages
                // append; after two loads of 10 rows, a refresh leaves 10 again.
                if (currentPage == 1) {
                    datas.clear();
                }
                datas.addAll(new Gson().fromJson(result.toString(), OrderBean.class).getList());
                adapter.notifyDataSetChanged();
                orderList.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(String failMsg) {
                Log.e("onFailure", "onFailure: " + failMsg);
                orderList.setPullLoadMoreCompleted();
            }
        });
        request.request();
    }

    @Override
    public void onItemClick(View view, int postion) {
        OrderBean.ListBean bean = datas.get(postion);
        Intent intent;
        // Statuses "1" and "2" open the live service screen with the status passed as statu; any
        // other status opens the plain order detail, and both receive the order id as id.
        if (bean.getStatus().equals("1") || bean.getStatus().equals("2")) {
            intent = new Intent(getActivity(), ServiceDetailJSActivity.class);
            intent.putExtra("statu", bean.getStatus());
        } else {
            intent = new Intent(getActivity(), MyOrderDetailActivity.class);
        }
        intent.putExtra("id", bean.getOid());
        startActivity(intent);
    }

    @Override
    public void onDelClick(View view, int postion) {
        hashMap.clear();
        hashMap.put("apptoken", SharedPrefusUtil.getValue(getActivity(), "Work", "apptoken", "0"));
        // The order id is read from the position before the request starts, so later list changes
        // do not alter which order is deleted.
        hashMap.put("id", datas.get(postion).getOid());
        HttpNetRequest request = new HttpNetRequest(getActivity(), "http://203.0.113.10:8080/massage/appuser/udelorder.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                Toast.makeText(getActivity(), "成功删除订单", Toast.LENGTH_SHORT).show();
                // The refresh reloads from page 1, so the deleted row disappears and paging starts
                // over.
                orderList.refresh();
            }

            @Override
            public void onFailure(String failMsg) {
                Toast.makeText(getActivity(), failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * 技师端不显示取消按钮
     */
    @Override
    public void onCancelClick(View view, int postion) {
    }
}
