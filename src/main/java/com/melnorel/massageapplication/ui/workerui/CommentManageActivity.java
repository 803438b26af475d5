/*
 * Lists comments for the signed-in worker page by page and lets an unanswered one be answered
 * through CommentInputActivity. Loading follows the same pattern as the comment list: refresh
 * empties the list and restarts at page 1, load-more moves to the next page, and a failed load
 * steps the page back. Clicking reply on an item whose answer flag is "0" saves its position and
 * opens the input screen for a result. When a non-zero result with a "state" extra comes back for
 * request code 1, that item's flag is set to "1" locally, so further reply clicks on it are
 * ignored.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.CommentManageAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.CommentListBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CommentManageActivity extends BaseActivity implements CommentManageAdapter.itemClickListener {
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.my_list)
    PullLoadMoreRecyclerView myList;
    private int currentPage = 1;     //当前页码
    private int showCount = 10;     //每页显示条数
    private HashMap hashMap;
    private Gson gson;
    private List<CommentListBean.listBean> datas;
    private CommentManageAdapter adapter;
    /**
     * Position of the comment being answered, kept across the trip to the input screen so
     * onActivityResult knows which row to update; it refers to datas as it was when the click
     * happened.
     */
    private int clickIndex;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_comment_manager);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        datas = new ArrayList<>();
        myList.setLinearLayout();
        adapter = new CommentManageAdapter(this,datas);
        myList.setAdapter(adapter);
    }

    @Override
    public void initController() {
    }

    @Override
    public void initListener() {
        myList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                loadList();
            }

            @Override
            public void onLoadMore() {
                currentPage++;
                loadList();
            }
        });
        // Starts the first load through the refresh listener set just above, so initController has
        // nothing to do.
        myList.refresh();
    }

    private void loadList() {
        hashMap.clear();
        // Uses the same "Work" token as the reply screen; only the token and the paging values are
        // sent, with no uid.
        String token = SharedPrefusUtil.getValue(this,"Work","apptoken","0");
        hashMap.put("apptoken",token);
        hashMap.put("currentPage",currentPage + "");
        hashMap.put("showCount",showCount + "");
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.1:8080/massage/appuser/dicuss.do",hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                myList.setPullLoadMoreCompleted();
                // Same rollback as on the comment list: page 1 is kept, and a failed later page is
                // asked for again on the next load-more.
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                CommentListBean commentListBean = gson.fromJson(result.toString(),CommentListBean.class);
                List<CommentListBean.listBean> list = commentListBean.getList();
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
    public void onReplyClick(View view, int position) {
        // Answer flag "0" means unanswered; clicks on answered rows do nothing.
        if(datas.get(position).getAnswer().equals("0")){
            //0表示未回复,进入回复后跳转,刷新adapter
            clickIndex = position;
            Intent intent = new Intent(this, CommentInputActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id",datas.get(position).getId());
            bundle.putString("name",datas.get(position).getName());
            intent.putExtras(bundle);
            // Request code 1 is the value onActivityResult checks for.
            startActivityForResult(intent,1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断请求码
        if(resultCode != 0){
            if(requestCode == 1 && data.getStringExtra("state") != null) {
                // Changes only the local copy; the next refresh reloads every flag from the
                // server.
                datas.get(clickIndex).setAnswer("1");//回复成功后把item的回复置为1,表示已回复,不能再回复
                adapter.notifyDataSetChanged();
            }
        }
    }
}
