/*
 * Runs a paged keyword search and lets the user open a result. Typing in the search box flips the
 * right-hand button between "搜索" (search) and "取消" (cancel). Pressing search, or tapping a history
 * entry, refreshes the list, and the refresh handler clears the results and asks the server for
 * page 1. Each load-more asks for the next page and appends it, and a failed page rolls the
 * counter back. Tapping a result opens either a project detail screen or a worker detail screen,
 * and for workers it first recomputes the distance from the user's stored location.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.SearchListAdapter;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.SearchListBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * The adapter reports both result taps and search-history taps to this activity through its
 * itemClickListener.
 */
public class SearchActivity extends BaseActivity implements SearchListAdapter.itemClickListener {

    @BindView(R.id.titleBar)
    LinearLayout titleBar;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;

    @BindView(R.id.search_list)
    PullLoadMoreRecyclerView searchList;
    /**
     * The same list instance is handed to the adapter, so adding to it and calling
     * notifyDataSetChanged is what updates the screen.
     */
    List<SearchListBean.ListBean> datas;
    private SearchListAdapter adapter;
    /**
     * One request map is reused for every search and cleared at the start of each request, so no
     * key from an earlier page carries over.
     */
    private HashMap hashMap;
    private Gson gson;
    /**
     * currentPage is 1-based and always names the page of the last request sent or being sent;
     * showCount is the page size sent to the server.
     */
    private int currentPage = 1, showCount = 10;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        datas = new ArrayList();
        searchList.setLinearLayout();
        adapter = new SearchListAdapter(SearchActivity.this, datas);
        searchList.setAdapter(adapter);
        // Pull-to-refresh is turned off, so new searches start only from the button or a history
        // tap, and the list keeps load-more paging.
        searchList.setPullRefreshEnable(false);
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        searchList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Results are dropped before page 1 is fetched, because onSuccess only appends and
                // old hits would otherwise stay above the new ones.
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                searchRequest();
            }

            @Override
            public void onLoadMore() {
                // The counter moves ahead before the request; if the request fails, the callbacks
                // below move it back.
                ++currentPage;
                searchRequest();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button label is the only state that tells the click handler what to do:
                // non-empty text means search, empty text means leave the screen.
                if (etSearch.getText().length() > 0) {
                    tvCancel.setText("搜索");
                } else {
                    tvCancel.setText("取消");
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares against the exact label set by the watcher; refresh on the list leads
                // to the onRefresh handler, which restarts the search from page 1.
                if (tvCancel.getText().toString().equals("搜索")) {
                    searchList.refresh();
                } else {
                    finish();
                }
            }
        });
    }

    private void searchRequest() {
        // Cleared first because the map holds the previous page's parameters.
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(SearchActivity.this, "User", "apptoken", "");
        // A stored token of zero or one character is not sent, so the request goes out with only
        // the name and paging values.
        if (token.length() > 1) {
            hashMap.put("apptoken", token);
        }
        hashMap.put("name", etSearch.getText().toString());
        hashMap.put("currentPage", currentPage + "");
        hashMap.put("showCount", showCount + "");
        HttpNetRequest request = new HttpNetRequest(SearchActivity.this, "http://203.0.113.10:8080/massage/appuser/searchlist.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                searchList.setPullLoadMoreCompleted();
                // Undoes the load-more step so the same page is asked for next time; for example,
                // a failed page 3 sets the counter back to 2, and the next load-more asks for 3
                // again. Page 1 is never lowered.
                if (currentPage > 1) currentPage--;
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                SearchListBean searchListBean = gson.fromJson(result.toString(), SearchListBean.class);
                List<SearchListBean.ListBean> listBeanlist = searchListBean.getList();
                // An empty page only shows a toast; the code still appends nothing and ends the
                // loading indicator, and currentPage keeps its value.
                if (listBeanlist.size() <= 0) {
                    showToast("该搜索内容不存在，请重新输入");
                }
                // Appends rather than replaces, which relies on onRefresh having cleared the list
                // for a new search.
                datas.addAll(listBeanlist);
                adapter.notifyDataSetChanged();
                searchList.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(String failMsg) {
                searchList.setPullLoadMoreCompleted();
                if (currentPage > 1) currentPage--;
                showToast(failMsg);
            }
        });
        request.request();
    }

    @Override
    public void onItemClick(View view, int position) {
        // Type "0" is a project result that needs only its id; every other type is handled as a
        // worker entry with nested data.
        if (datas.get(position).getType().equals("0")) {
            Intent intent = new Intent(SearchActivity.this, ProjectDetailActivity.class);
            intent.putExtra("id", datas.get(position).getId());
            startActivity(intent);
        } else {
            // The distance is recomputed only when both stored user coordinates and both item
            // coordinates are non-empty; otherwise the item keeps whatever distance it already
            // had.
            if (SharedPrefusUtil.getValue(SearchActivity.this, "User", "lon", "").length() > 0 && SharedPrefusUtil.getValue(SearchActivity.this, "User", "lat", "").length() > 0) {
                if (datas.get(position).getData().getLon().length() > 0 && datas.get(position).getData().getLat().length() > 0) {
                    // Stored coordinates are normalised before parsing, so "116°40'" becomes
                    // "116.40" and parses as 116.40; the item's own coordinates are parsed as they
                    // are.
                    double lon1 = Double.parseDouble(SharedPrefusUtil.getValue(SearchActivity.this, "User", "lon", "").replace("°", ".").replace("'", ""));
                    String strLat1 = SharedPrefusUtil.getValue(SearchActivity.this, "User", "lat", "");
                    double lat1 = Double.parseDouble(strLat1.replace("°", ".").replace("'", ""));
                    double lon2 = Double.parseDouble(datas.get(position).getData().getLon());
                    double lat2 = Double.parseDouble(datas.get(position).getData().getLat());
                    // LatLng takes latitude first, then longitude, so each pair is passed in the
                    // reverse of the order it was read in.
                    double strDistance = DistanceUtil.getDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
                    DecimalFormat df = new DecimalFormat("0.00");
                    // The distance comes back in metres and is shown in kilometres with two
                    // decimals; for example, 2500 m becomes "2.50km". It is written back into the
                    // item, so the list row keeps the new value too.
                    datas.get(position).getData().setDistance(df.format(strDistance / 1000) + "km");
                }
            }
            Intent intent = new Intent(SearchActivity.this, WorkerDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("sid", datas.get(position).getData().getUserid());
            bundle.putString("face", datas.get(position).getData().getFace());
            bundle.putString("name", datas.get(position).getData().getName());
            bundle.putString("age", datas.get(position).getData().getAge());
            bundle.putString("address", datas.get(position).getData().getAddress());
            bundle.putString("level", datas.get(position).getData().getRank());
            // This carries the value set just above when both sets of coordinates were present.
            bundle.putString("distance", datas.get(position).getData().getDistance());
            bundle.putString("cstatus", datas.get(position).getData().getCstatus());
            bundle.putString("worktm", datas.get(position).getData().getWorktm());
            bundle.putString("flag", datas.get(position).getData().getFlag());
            bundle.putString("ordernum", datas.get(position).getData().getOrdernum());
            bundle.putString("brower", datas.get(position).getData().getBrower());
            bundle.putString("introduce", datas.get(position).getData().getIntroduce());
            bundle.putString("discontent", datas.get(position).getData().getDiscontent());
            bundle.putString("star", datas.get(position).getData().getStar());
            bundle.putString("discount", datas.get(position).getData().getDiscount());
            bundle.putString("phone", datas.get(position).getData().getPhone());
            bundle.putString("jslat", datas.get(position).getData().getLat());
            bundle.putString("jslon", datas.get(position).getData().getLon());
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    //搜索历史点击事件
    @Override
    public void onHistoryClick(View view, int position) {
        // The cast means the adapter must pass the history entry's TextView itself as the clicked
        // view.
        TextView textView = (TextView) view;
        // Setting the text also fires the TextWatcher, so the button switches to the search label
        // before the refresh runs.
        etSearch.setText(textView.getText());
        searchList.refresh();
    }

    /**
     * A plain holder for a history response: a result string plus a list of entries, each with
     * uid, name, count, crtid and id. It can be filled by Gson through its field names.
     */
    public static class HistoryBean {

        private String result;
        private List<ListBean> list;

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String uid;
            private String name;
            private int count;
            private String crtid;
            private String id;

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public String getCrtid() {
                return crtid;
            }

            public void setCrtid(String crtid) {
                this.crtid = crtid;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }
        }
    }
}
