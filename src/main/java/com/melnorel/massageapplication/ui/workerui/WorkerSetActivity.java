/*
 * Shows a paged, pull-to-refresh list of skill items fetched from the server and lets the worker
 * toggle each item between status "0" and "1" by tapping it. loadDatas requests page currentPage
 * of size showCount and appends the results to datas, which the adapter renders. Refresh clears
 * datas and restarts at page 1, and load-more advances the page. Submit joins the ids of every
 * item with status "1" and sends them in one request, then closes the screen on success.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.view.View;
import android.widget.Button;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.GetJsJnListAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.GetJsJnListBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class WorkerSetActivity extends BaseActivity implements GetJsJnListAdapter.itemClickListener {

    @BindView(R.id.my_list)
    PullLoadMoreRecyclerView myList;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    /**
     * Receives this activity as its itemClickListener, so taps on rows come back through
     * onItemClick.
     */
    private GetJsJnListAdapter adapter;

    /**
     * Rows shown by the adapter; each row's status field also holds whether it is selected.
     */
    private List<GetJsJnListBean.ListBean> datas;
    /**
     * Request parameters shared by both requests and cleared before each one, so keys from one
     * call do not leak into the other.
     */
    private HashMap hashMap;
    private Gson gson;

    /**
     * Selected ids, each followed by a semicolon; if ids 3 and 7 are selected this is "3;7;".
     */
    private String strIds;

    /**
     * Page numbering starts at 1, and showCount is the page size sent with each load.
     */
    private int currentPage = 1;
    private int showCount = 10;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_worker_set);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        datas = new ArrayList<>();
        adapter = new GetJsJnListAdapter(this, datas);
        myList.setLinearLayout();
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
                // Old rows are dropped before page 1 is fetched, because onSuccess appends rather
                // than replaces.
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                loadDatas();
            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; the error and failure handlers step it
                // back if the load does not succeed.
                currentPage++;
                loadDatas();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                StringBuffer buffer = new StringBuffer();
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getStatus().equals("1")) {
                        buffer.append(datas.get(i).getId() + ";");
                    }
                }

                strIds = buffer.toString();

                // An empty string means no item had status "1", so a toast is shown instead of
                // sending a request.
                if (strIds.length() > 0) {
                    submitRequest();
                } else {
                    showToast("请选择配置项目");
                }

            }
        });
    }

    private void submitRequest(){

        hashMap.clear();

        // The token comes from the "Work" preferences, with "0" as the default when none is
        // stored.
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("id", strIds);

        showLoadingDialog("正在设置技能配置", false);

        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/setserver.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("设置成功");
                // The screen closes only after the server accepts the selection.
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        request.request();
    }

    private void loadDatas() {

        hashMap.clear();

        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("currentPage", currentPage + "");
        hashMap.put("showCount", showCount + "");

        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/jsserver.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {

                myList.setPullLoadMoreCompleted();
                // Stepping back lets the next load-more retry the same page; page 1 is never
                // decremented.
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);

            }

            @Override
            public void onSuccess(JSONObject result) {

                GetJsJnListBean getJsJnListBean = gson.fromJson(result.toString(), GetJsJnListBean.class);
                List<GetJsJnListBean.ListBean> listBeen = getJsJnListBean.getList();

                // Appended rather than replaced, so successive pages accumulate; a refresh has
                // already cleared the list.
                datas.addAll(listBeen);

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

        // Toggles the selection: "0" becomes "1", and any other value becomes "0".
        if (datas.get(position).getStatus().equals("0")) {
            datas.get(position).setStatus("1");
        } else {
            datas.get(position).setStatus("0");
        }

        adapter.notifyDataSetChanged();

    }
}
