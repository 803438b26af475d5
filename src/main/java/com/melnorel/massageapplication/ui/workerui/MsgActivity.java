/*
 * Shows the signed-in user's messages in a pull-to-refresh, load-more list and opens the order
 * screen a message points to. Every resume asks the list to refresh, and the refresh listener
 * clears the rows, resets currentPage to 1 and fetches page one. Load-more bumps the page and
 * appends the next page. The page fetch and the delete request share the hashMap field, and both
 * pick the apptoken from the stored usertype, so client and worker accounts use this same screen.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.MessageAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.MessageBean;
import com.melnorel.massageapplication.ui.clientui.MyOrderDetailActivity;
import com.melnorel.massageapplication.ui.clientui.ServiceDetailKHActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class MsgActivity extends BaseActivity implements MessageAdapter.IonSlidingViewClickListener {


    @BindView(R.id.msg_list)
    PullLoadMoreRecyclerView msgList;

    /**
     * Backing list handed to the adapter. Pages are appended here, and it is emptied only on
     * refresh.
     */
    private List<MessageBean.ListBean> datas;
    private MessageAdapter adapter;
    /**
     * Request parameters reused across calls. The delete handler clears the map before filling it,
     * while the page fetch only overwrites its own keys.
     */
    private HashMap hashMap;
    private Gson gson;
    private String token;
    /**
     * Page number sent to the server, starting at 1. showCount is the page size of 10.
     */
    private int currentPage = 1;
    private int showCount = 10;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initView() {

        datas = new ArrayList<>();
        hashMap = new HashMap();
        gson = new Gson();


        msgList.setLinearLayout();
        adapter = new MessageAdapter(this, datas);

        msgList.setAdapter(adapter);

        msgList.getRecyclerView().setItemAnimator(new DefaultItemAnimator());

    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {

        msgList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing before the fetch keeps rows from being duplicated, because onSuccess
                // appends rather than replaces.
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage=1;
                loadDatas();
            }

            @Override
            public void onLoadMore() {
                currentPage+=1;
                loadDatas();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on every resume, so the messages reload whenever the screen comes back into
        // view, for example after leaving an order screen.
        msgList.refresh();
    }

    /**
     * Posts one page request and, on success, appends that page's items. currentPage is read when
     * the call is made, so onRefresh and onLoadMore must set it first.
     */
    private void loadDatas() {

        // usertype "0" is a client account, otherwise a worker account
        if (SharedPrefusUtil.getValue(MsgActivity.this, "APP", "usertype", "").
                equals("0")) {
            token = SharedPrefusUtil.getValue(MsgActivity.this, "User", "apptoken", "");

        } else {
            token = SharedPrefusUtil.getValue(MsgActivity.this, "Work", "apptoken", "");
        }

        hashMap.put("apptoken", token);
        hashMap.put("currentPage", currentPage+"");
        hashMap.put("showCount", showCount+"");

        HttpNetRequest request = new HttpNetRequest(MsgActivity.this,
                "http://203.0.113.10:8080/massage/appuser/mynews.do",
                hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                msgList.setPullLoadMoreCompleted();
                // Rolls back the increment made by onLoadMore so that a retry asks for the same
                // page. If loading page 3 fails, currentPage returns to 2 and the next load-more
                // requests 3 again. Page 1 is never lowered.
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Parses the whole response into MessageBean and appends its list.
                // setPullLoadMoreCompleted ends the loading indicator on success, error and
                // failure alike.
                MessageBean messageBean = gson.fromJson(result.toString(), MessageBean.class);
                List<MessageBean.ListBean> listBeen=messageBean.getList();
                datas.addAll(listBeen);
                adapter.notifyDataSetChanged();
                msgList.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(String failMsg) {
                msgList.setPullLoadMoreCompleted();
                if (currentPage > 1) currentPage--;
                showToast(failMsg);
            }
        });

        request.request();
    }

    @Override
    public void onItemClick(View view, int position) {

    }

    /**
     * Routes a tapped message by its order status, and only when it carries an order id. Status 1
     * or 2 opens the service detail screen with the status, 3 or 4 opens the order detail screen,
     * 5 and 6 only show an order-cancelled or order-deleted toast, and any other status does
     * nothing.
     */
    @Override
    public void onViewClick(View view, int position) {
        if (datas.get(position).getOid() != null) {
            if (datas.get(position).getStatus().equals("1") ||
                    datas.get(position).getStatus().equals("2")) {

                Intent intent1 = new Intent(MsgActivity.this, ServiceDetailKHActivity.class);
                intent1.putExtra("statu", datas.get(position).getStatus());
                intent1.putExtra("id", datas.get(position).getOid());
                startActivity(intent1);

            } else if (datas.get(position).getStatus().equals("4") ||
                    datas.get(position).getStatus().equals("3")) {

                Intent intent = new Intent(MsgActivity.this, MyOrderDetailActivity.class);
                intent.putExtra("id", datas.get(position).getOid());
                startActivity(intent);


            } else {
                switch (datas.get(position).getStatus()) {
                    case "5":
                        showToast("订单已取消");
                        break;
                    case "6":
                        showToast("订单已删除");
                        break;
                }
            }


        }

    }

    /**
     * Deletes the message on the server by its id and asks the adapter to drop the row only after
     * the server accepts. position is final so that the callback can use the row that was tapped.
     */
    @Override
    public void onDeleteBtnCilck(View view, final int position) {

        // Cleared first so that the page parameters from loadDatas are not sent with the delete.
        hashMap.clear();
        if (SharedPrefusUtil.getValue(MsgActivity.this, "APP", "usertype", "").
                equals("0")) {
            token = SharedPrefusUtil.getValue(MsgActivity.this, "User", "apptoken", "");
        } else {
            token = SharedPrefusUtil.getValue(MsgActivity.this, "Work", "apptoken", "");
        }
        hashMap.put("apptoken", token);
        hashMap.put("id", datas.get(position).getId());

        HttpNetRequest request = new HttpNetRequest(MsgActivity.this,
                "http://203.0.113.10:8080/massage/appuser/delnews.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                adapter.removeData(position);
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);

            }
        });
        request.request();

    }
}
