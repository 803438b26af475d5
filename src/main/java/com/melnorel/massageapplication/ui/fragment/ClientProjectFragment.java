/*
 * Shows a paged list of service projects fetched from the server and opens a detail screen when
 * one is tapped. initFindViewById creates the request map, the Gson parser and the list that the
 * adapter renders. initData does the first load and wires pull-to-refresh and load-more, which
 * reset or advance currentPage before calling loadDatas. loadDatas posts the token and paging
 * values and, on success, appends the decoded items to that shared list. loadDatas depends on the
 * objects made in initFindViewById, so that setup has to run first.
 */
package com.melnorel.massageapplication.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.ProListAdapter;
import com.melnorel.massageapplication.base.BaseFragment;
import com.melnorel.massageapplication.bean.ProBean;
import com.melnorel.massageapplication.ui.clientui.ProjectDetailActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ClientProjectFragment extends BaseFragment implements ProListAdapter.itemClickListener {

    @BindView(R.id.my_list)
    PullLoadMoreRecyclerView myList;

    /**
     * The adapter holds this same list instance, so rows appear by adding to it and notifying the
     * adapter, and a refresh clears it in place.
     */
    private List<ProBean.ListBean> datas;

    private ProListAdapter adapter;

    /**
     * Reused for every request; all three keys are overwritten on each load.
     */
    private HashMap hashMap;

    private Gson gson;

    /**
     * 1-based page number sent to the server; after two load-more gestures it is 3.
     */
    private int currentPage=1;

    private int showCount=10;

    public ClientProjectFragment()
    {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_project_first,null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {
        hashMap=new HashMap();

        gson=new Gson();

        datas=new ArrayList<>();

        myList.setLinearLayout();

        adapter=new ProListAdapter(this,datas);

        myList.setAdapter(adapter);

    }

    @Override
    public void initData() {

        loadDatas();

        myList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Clearing before resetting to page 1 makes the fresh first page replace the old
                // rows rather than being appended after them.
                datas.clear();
                currentPage=1;
                loadDatas();
            }

            @Override
            public void onLoadMore() {
                // Advances the page before loading, so page 2 after the first screen, and its
                // items are appended.
                currentPage++;
                loadDatas();
            }
        });

    }

    private void loadDatas() {
        String token= SharedPrefusUtil.getValue(getActivity(),"User","apptoken","");

        hashMap.put("apptoken",token);
        hashMap.put("currentPage",""+currentPage);
        hashMap.put("showCount",""+showCount);

        HttpNetRequest request=new HttpNetRequest(getActivity(),"http://203.0.113.10:8080/massage/appuser/services.do",hashMap);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(getActivity(),errorMsg,Toast.LENGTH_SHORT).show();

                // Every callback ends the pull or load-more indicator, so it does not stay
                // spinning after an error.
                myList.setPullLoadMoreCompleted();
            }

            @Override
            public void onSuccess(JSONObject result) {
                ProBean proBean = gson.fromJson(result.toString(), ProBean.class);

                List<ProBean.ListBean> listBeen=proBean.getList();

                // Appends, which is what makes paging accumulate.
                datas.addAll(listBeen);

                adapter.notifyDataSetChanged();

                myList.setPullLoadMoreCompleted();

            }


            @Override
            public void onFailure(String failMsg) {
                Toast.makeText(getActivity(),failMsg,Toast.LENGTH_SHORT).show();

                myList.setPullLoadMoreCompleted();
            }
        });
        request.request();
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent it=new Intent(getActivity(),ProjectDetailActivity.class);

        // The position indexes the shared list, so it matches the row the adapter drew.
        it.putExtra("id",datas.get(position).getId());

        startActivity(it);

    }
}
