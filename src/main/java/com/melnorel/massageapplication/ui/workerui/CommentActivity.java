/*
 * Shows a paged list of comments for one id taken from the launching intent's extras under "sid",
 * fetched ten at a time and appended to a list that backs the adapter. loadDatas builds each
 * request from the stored user token, the current page, the page size and that id. Pull-to-refresh
 * empties the list and restarts at page 1, while load-more moves to the next page. On error or
 * failure the page counter is stepped back so the next load-more retries the same page, and the
 * count label shows how many comments are loaded so far.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.CommentListAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.CommentListBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentActivity extends BaseActivity {
    @BindView(R.id.comment_list)
    PullLoadMoreRecyclerView commentList;
    @BindView(R.id.tv_count)
    TextView tvCount;
    private CommentListAdapter adapter;
    /**
     * Page numbers start at 1; onRefresh resets it here and onLoadMore increments it before each
     * load.
     */
    private int currentPage = 1;    //当前页码
    private int showCount = 10;     //每页显示数
    /**
     * Shared by every request and cleared at the start of loadDatas, so no parameters from an
     * earlier page remain.
     */
    private HashMap hashMap;
    private Gson gson;
    private Bundle bundle;
    /**
     * The same list instance is handed to the adapter, so it is changed in place with clear and
     * addAll; replacing it would leave the adapter showing the old list.
     */
    private List<CommentListBean.listBean> datas;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_comment_list);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        bundle = getIntent().getExtras();
        datas = new ArrayList<>();
        adapter = new CommentListAdapter(this,datas);
        commentList.setLinearLayout();
        commentList.setAdapter(adapter);
    }

    @Override
    public void initController() {
        loadDatas();
    }

    @Override
    public void initListener() {
        commentList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Emptying and notifying before the request stops the new page-1 rows from being
                // appended after the rows already shown.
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
        hashMap.clear();
        // Token comes from the "User" preferences file and defaults to "0" when none is stored.
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        hashMap.put("apptoken",token);
        hashMap.put("currentPage",currentPage + "");
        hashMap.put("showCount",showCount + "");
        // The id travels as "sid" in the extras but is sent as "uid"; bundle is non-null only if
        // the launching intent carried extras.
        hashMap.put("uid",bundle.getString("sid"));
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.1:8080/massage/appuser/dicuss.do",hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                commentList.setPullLoadMoreCompleted();
                // Undoes the increment from onLoadMore: a failed load of page 3 leaves currentPage
                // at 2, so the next pull-up asks for page 3 again. Page 1 is never decremented.
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                CommentListBean commentListBean = gson.fromJson(result.toString(),CommentListBean.class);
                List<CommentListBean.listBean> list = commentListBean.getList();
                datas.addAll(list);
                adapter.notifyDataSetChanged();
                commentList.setPullLoadMoreCompleted();
                // Counts the comments loaded so far, not a server total; after two full pages it
                // reads 评论(20).
                tvCount.setText("评论(" + datas.size() + ")");

            }

            @Override
            public void onFailure(String failMsg) {
                commentList.setPullLoadMoreCompleted();
                if (currentPage > 1) currentPage--;
                showToast(failMsg);
            }
        });
        request.request();
    }
}
