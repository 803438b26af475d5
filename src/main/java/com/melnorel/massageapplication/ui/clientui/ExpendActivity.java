/*
 * Shows the user's consumption records as a paged, pull-to-refresh list and a running total of the
 * amounts loaded. loadDatas sends the stored token, the page, the page size and a fixed flag, then
 * appends the returned page to the adapter's list. After every successful load it adds up the
 * amounts of all loaded rows and shows or hides the total label. Failed requests step the page
 * number back, as in the other list screens.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.RecordAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.RecordBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 用户端消费记录
 */

public class ExpendActivity extends BaseActivity implements RecordAdapter.itemClickListener {

    @BindView(R.id.my_list)
    PullLoadMoreRecyclerView myList;
    @BindView(R.id.tv_sum)
    TextView tvSum;
    private int currentPage = 1, showCount = 10;
    /**
     * Total of the money fields of every loaded record. It is rebuilt from scratch on each
     * successful load and reset on refresh.
     */
    private double sum=0;
    private HashMap hashMap;
    private Gson gson;
    private List<RecordBean.ListBean> datas;
    private RecordAdapter adapter;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_expend);
    }
    @Override
    public void initView() {
        hashMap=new HashMap();
        gson=new Gson();
        datas=new ArrayList<>();
        myList.setLinearLayout();
        adapter=new RecordAdapter(this,datas);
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
                // Resetting sum together with the list keeps a refresh from counting old amounts.
                sum=0;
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

    private void loadDatas() {
        String token= SharedPrefusUtil.getValue(this,"User","apptoken","");
        hashMap.put("apptoken",token);
        hashMap.put("currentPage",currentPage+"");
        hashMap.put("showCount",showCount+"");
        // flag is always sent as "1" from this screen.
        hashMap.put("flag","1");

        HttpNetRequest request=new HttpNetRequest(ExpendActivity.this,"http://203.0.113.10:8080/massage/appuser/bills.do",hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                myList.setPullLoadMoreCompleted();
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                RecordBean record = gson.fromJson(result.toString(), RecordBean.class);
                List<RecordBean.ListBean> list = record.getList();
                datas.addAll(list);
                // The total is recomputed over all loaded pages, not only the new one. For
                // example, page 1 with "12.5" and "30" shows 42.5; page 2 adding "7.5" shows
                // "总支出¥50", because "0.##" drops trailing zeros and keeps at most two decimals.
                // Every money value must be a numeric string for parseDouble to succeed.
                if(datas.size()!=0){
                    // 重新累计全部已加载记录的金额
                    sum=0;
                    for(int i=0;i<datas.size();i++){
                        sum=sum+Double.parseDouble(datas.get(i).getMoney());
                    }
                    tvSum.setText("总支出¥"+new DecimalFormat("0.##").format(sum));
                    tvSum.setVisibility(View.VISIBLE);
                }else{
                    // With no records at all the total label is hidden instead of showing zero.
                    tvSum.setVisibility(View.GONE);
                }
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
