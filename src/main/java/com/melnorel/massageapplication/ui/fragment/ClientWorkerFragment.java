/*
 * Shows a paged, sortable list of workers and opens a detail screen for the one tapped.
 * initFindViewById binds the list to an adapter sharing workerDatas, and initData prebuilds a sort
 * popup and wires refresh and load-more. The list first loads through refresh() in onResume and
 * onHiddenChanged, not through a direct call here. The adapter's header callbacks set sortType,
 * either through the popup (0 to 3), directly for distance (4), or through AddressActivity for an
 * address (5). loadDatas turns sortType into one extra request key. onActivityResult stores the
 * chosen address and reloads.
 */
package com.melnorel.massageapplication.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.ViewAdapter;
import com.melnorel.massageapplication.adapter.WorkerListAdapter;
import com.melnorel.massageapplication.base.BaseFragment;
import com.melnorel.massageapplication.bean.WorkerListBean;
import com.melnorel.massageapplication.ui.clientui.AddressActivity;
import com.melnorel.massageapplication.ui.clientui.WorkerDetailActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ClientWorkerFragment extends BaseFragment implements WorkerListAdapter.itemClickListener{

    @BindView(R.id.my_listview)
    PullLoadMoreRecyclerView myListview;

    /**
     * Shared with the adapter; rows change only when this list is changed and the adapter
     * notified.
     */
    List<WorkerListBean.ListBean> workerDatas;

    private HashMap hashMap;

    private Gson gson;

    private WorkerListAdapter adapter;

    private int currentPage=1;

    private int showCount=10;
    //排序字段标记
    private int sortType=0;

    /**
     * Stays null until AddressActivity returns an address. It also decides whether onResume
     * reloads.
     */
    private String strAddress=null;

    /**
     * The header label the popup writes the chosen sort name into. It is set in onDefSortClick,
     * the only place the popup is shown, so it is set before any popup click runs.
     */
    private TextView tvSortName;

    /**
     * Built once by showPopupWindow during initData and reused for every showing.
     */
    private PopupWindow popupWindow;

    private ViewAdapter viewAdapter;
    List<String> list=new ArrayList<>();

    public ClientWorkerFragment()
    {

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_client_home,null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {

        hashMap=new HashMap();

        gson=new Gson();

        workerDatas=new ArrayList<>();

        myListview.setLinearLayout();

        adapter=new WorkerListAdapter(this,workerDatas);

        myListview.setAdapter(adapter);

    }

    @Override
    public void initData() {

        // Only builds the popup; it must exist before onDefSortClick can show it.
        showPopupWindow();

        myListview.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Empties the list and returns to page 1 before loading, so the first page
                // replaces the old rows.
                workerDatas.clear();
                currentPage=1;
                loadDatas();
            }

            @Override
            public void onLoadMore() {
                // Advances the page, for example 1 to 2, and the new items are appended.
                currentPage++;
                loadDatas();
            }
        });
    }
    /**
     * 懒加载
     */
    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);

        // Reloads only when the fragment becomes visible and the list view has already been bound.
        if(!hidden && myListview!=null){
            myListview.refresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // When AddressActivity returns a result, onActivityResult runs before onResume and already
        // refreshes, and strAddress is then non-null, so the list is not loaded twice. While no
        // address has been chosen, every resume reloads.
        if(strAddress==null)
        {
           myListview.refresh();
        }
    }

    private void showPopupWindow() {
        // The four rows in the popup layout each select one sort type.
        View contentView=LayoutInflater.from(getActivity()).inflate(R.layout.pop_window_sort,null);

        LinearLayout sort1=(LinearLayout)contentView.findViewById(R.id.ll_sort1);
        LinearLayout sort2=(LinearLayout)contentView.findViewById(R.id.ll_sort2);
        LinearLayout sort3=(LinearLayout)contentView.findViewById(R.id.ll_sort3);
        LinearLayout sort4=(LinearLayout)contentView.findViewById(R.id.ll_sort4);

        TextView tv1=(TextView)contentView.findViewById(R.id.tv_sort1);
        TextView tv2=(TextView)contentView.findViewById(R.id.tv_sort2);
        TextView tv3=(TextView)contentView.findViewById(R.id.tv_sort3);
        TextView tv4=(TextView)contentView.findViewById(R.id.tv_sort4);

        ImageView iv1=(ImageView)contentView.findViewById(R.id.iv_sort1);
        ImageView iv2=(ImageView)contentView.findViewById(R.id.iv_sort2);
        ImageView iv3=(ImageView)contentView.findViewById(R.id.iv_sort3);
        ImageView iv4=(ImageView)contentView.findViewById(R.id.iv_sort4);

        // Each of the four handlers highlights its own label and check icon and greys the others.
        // It then copies its label into the header, sets sortType to 0, 1, 2 or 3, closes the
        // popup and reloads.
        sort1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setTextColor(getResources().getColor(R.color.color_rb_checked_true));
                iv1.setVisibility(View.VISIBLE);
                tv2.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv2.setVisibility(View.GONE);
                tv3.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv3.setVisibility(View.GONE);
                tv4.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv4.setVisibility(View.GONE);

                tvSortName.setText(tv1.getText().toString());
                // Sort type 0 adds no sort key in loadDatas, so the server's default order is
                // used.
                sortType=0;

                popupWindow.dismiss();

                myListview.refresh();
            }
        });

        sort2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv1.setVisibility(View.GONE);
                tv2.setTextColor(getResources().getColor(R.color.color_rb_checked_true));
                iv2.setVisibility(View.VISIBLE);
                tv3.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv3.setVisibility(View.GONE);
                tv4.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv4.setVisibility(View.GONE);

                tvSortName.setText(tv2.getText().toString());
                sortType=1;

                popupWindow.dismiss();

                myListview.refresh();
            }
        });

        sort3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv1.setVisibility(View.GONE);
                tv2.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv2.setVisibility(View.GONE);
                tv3.setTextColor(getResources().getColor(R.color.color_rb_checked_true));
                iv3.setVisibility(View.VISIBLE);
                tv4.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv4.setVisibility(View.GONE);

                tvSortName.setText(tv3.getText().toString());
                sortType=2;

                popupWindow.dismiss();

                myListview.refresh();
            }
        });

        sort4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv1.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv1.setVisibility(View.GONE);
                tv2.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv2.setVisibility(View.GONE);
                tv3.setTextColor(getResources().getColor(R.color.color_rb_checked_false));
                iv3.setVisibility(View.GONE);
                tv4.setTextColor(getResources().getColor(R.color.color_rb_checked_true));
                iv4.setVisibility(View.VISIBLE);

                tvSortName.setText(tv4.getText().toString());
                sortType=3;

                popupWindow.dismiss();

                myListview.refresh();
            }
        });

        // The final true makes the popup focusable, and it is as wide as the screen below its
        // anchor.
        popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,true);
        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });

        // A background drawable is set on the window, with its colour taken from the popup_bg
        // resource.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.popup_bg));
    }


    private void loadDatas() {
        // If no token is stored, the string "0" is sent instead.
        String token=SharedPrefusUtil.getValue(getActivity(),"User","apptoken","0");

        // Clearing first keeps an earlier sort key from lingering. Going from sort 1 to sort 2
        // would otherwise send both star and ordernum.
        hashMap.clear();

        hashMap.put("apptoken",token);

        hashMap.put("currentPage",""+currentPage);

        hashMap.put("showCount",""+showCount);

        // Adds the key for the current sort: 1 star, 2 ordernum, 3 brower, 4 the stored
        // coordinates, 5 the chosen address. Sort 0 falls through with only the token and paging
        // values.
        switch (sortType)
        {
            case 1://好评
                hashMap.put("star","1");
                break;
            case 2://销量
                hashMap.put("ordernum","1");
                break;
            case 3://人气
                hashMap.put("brower","1");
                break;
            // Distance sort sends the lon and lat stored under "User", or empty strings if none
            // are stored.
            case 4://距离
                hashMap.put("lon",SharedPrefusUtil.getValue(getActivity(),"User","lon",""));
                hashMap.put("lat",SharedPrefusUtil.getValue(getActivity(),"User","lat",""));
                break;
            case 5://地址
                // With sortType 5 but no address chosen yet, for example after AddressActivity was
                // cancelled, only paging and the token are sent.
                if (strAddress!=null)
                {
                    hashMap.put("address",strAddress);
                }
                break;
        }

        HttpNetRequest request=new HttpNetRequest(getActivity(),"http://203.0.113.10:8080/massage/appuser/skillers.do",hashMap);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Toast.makeText(getActivity(),errorMsg,Toast.LENGTH_SHORT).show();

                myListview.setPullLoadMoreCompleted();
            }

            @Override
            public void onSuccess(JSONObject result) {

                WorkerListBean workerListBean = gson.fromJson(result.toString(), WorkerListBean.class);

                List<WorkerListBean.ListBean> listBeanlist = workerListBean.getList();

                // Appends the page to the shared list, so load-more accumulates results.
                workerDatas.addAll(listBeanlist);

                adapter.notifyDataSetChanged();

                myListview.setPullLoadMoreCompleted();

            }


            @Override
            public void onFailure(String failMsg) {

                Toast.makeText(getActivity(),failMsg,Toast.LENGTH_SHORT).show();

                myListview.setPullLoadMoreCompleted();
            }
        });

        request.request();
    }

    @Override
    public void onItemClick(View view, int position) {

        Intent intent=new Intent(getActivity(),WorkerDetailActivity.class);

        Bundle bundle=new Bundle();
        // Every field of the tapped worker is passed as a string extra. The coordinates go under
        // the keys jslat and jslon.
        bundle.putString("sid",workerDatas.get(position).getUserid());
        bundle.putString("face",workerDatas.get(position).getFace());
        bundle.putString("name",workerDatas.get(position).getName());
        bundle.putString("age",workerDatas.get(position).getAge());
        bundle.putString("address",workerDatas.get(position).getAddress());
        bundle.putString("level",workerDatas.get(position).getRank());
        bundle.putString("distance",workerDatas.get(position).getDistance());
        bundle.putString("cstatus",workerDatas.get(position).getCstatus());
        bundle.putString("worktm",workerDatas.get(position).getWorktm());
        bundle.putString("flag",workerDatas.get(position).getFlag());
        bundle.putString("ordernum",workerDatas.get(position).getOrdernum());
        bundle.putString("brower",workerDatas.get(position).getBrower());
        bundle.putString("introduce",workerDatas.get(position).getIntroduce());
        bundle.putString("discontent",workerDatas.get(position).getDiscontent());
        bundle.putString("star",workerDatas.get(position).getStar());
        bundle.putString("discount",workerDatas.get(position).getDiscount());
        bundle.putString("phone",workerDatas.get(position).getPhone());
        bundle.putString("jslat",workerDatas.get(position).getLat());
        bundle.putString("jslon",workerDatas.get(position).getLon());

        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
    public void onDefSortClick(View view, int position) {
        // Remembers the tapped header view as the label the popup handlers will update, then drops
        // the popup below it.
        tvSortName= (TextView) view;
        popupWindow.showAsDropDown(view);
    }

    @Override
    public void onDistanceSortClick(View view, int position) {
        // Distance sort skips the popup and reloads at once. The header label is not changed.
        sortType=4;
        myListview.refresh();
    }

    @Override
    public void onAddressSortClick(View view, int position) {
        // sortType is set before the address screen opens, so it stays 5 even if no address comes
        // back.
        sortType=5;

        Intent it=new Intent(getActivity(),AddressActivity.class);
        startActivityForResult(it,1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result code of 0 (RESULT_CANCELED) returns at once, keeping any previous address.
        if (resultCode==0)
        {
            return;
        }

        // Request code 1 matches the one used in onAddressSortClick. The new address takes effect
        // through the refresh that follows.
        if (requestCode==1)
        {
            strAddress=data.getStringExtra("address");
            myListview.refresh();
        }
    }
}
