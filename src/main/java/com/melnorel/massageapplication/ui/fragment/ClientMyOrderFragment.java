/*
 * Lists the client's orders for one status tab in a pull-to-refresh, load-more list and handles
 * the per-row actions: opening details, cancelling, deleting, commenting and reordering from the
 * same worker. newInstance stores the tab type in the arguments and onCreate reads it back.
 * loadDatas maps that type to the status filter of a paged request and appends the results to
 * datas, the list the adapter shows. Every request is built from one shared hashMap field:
 * loadDatas overwrites its paging keys, while cancel, delete and worker lookups clear it first.
 * Each resume refreshes the list, and cancel and delete go through a confirmation dialog before
 * their requests are sent.
 */
package com.melnorel.massageapplication.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.adapter.ClientOrderListAdapter;
import com.melnorel.massageapplication.bean.OrderBean;
import com.melnorel.massageapplication.bean.WorkerDetailBean;
import com.melnorel.massageapplication.ui.clientui.MyOrderDetailActivity;
import com.melnorel.massageapplication.ui.clientui.ServiceDetailKHActivity;
import com.melnorel.massageapplication.ui.clientui.ToCommentActivity;
import com.melnorel.massageapplication.ui.clientui.WorkerDetailActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.JfUtility;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ClientMyOrderFragment extends SubViewFragment implements ClientOrderListAdapter.itemClickListener {

    @BindView(R.id.order_list)
    PullLoadMoreRecyclerView orderList;
    private ClientOrderListAdapter adapter;
    /**
     * Tab selector from the arguments: 1 to 3 become the same status filter, and 4 requests
     * without a status.
     */
    private int type = 1;
    /**
     * One-based page number; it is reset to 1 on refresh, raised on load-more and lowered again
     * when that request fails.
     */
    private int currentPage = 1;
    private int showCount = 10;
    /**
     * Backing list shared with the adapter; positions passed to the item callbacks index into it.
     */
    private List<OrderBean.ListBean> datas;
    /**
     * Raw map reused by every request in this fragment, so each request is sent with whatever keys
     * the previous one left in place.
     */
    private HashMap hashMap;
    private Gson gson;
    /**
     * Result holder for cancelTOrF; it keeps its value between calls.
     */
    private boolean canCancel=false;

    /**
     * Passes the type through the arguments Bundle so it survives fragment re-creation; onCreate
     * reads it back.
     */
    public static ClientMyOrderFragment newInstance(int type) {
        ClientMyOrderFragment f = new ClientMyOrderFragment();
        Bundle b = new Bundle();
        b.putInt("type", type);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        type = getArguments().getInt("type");

    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_my_order, null);
        return view;
    }

    @Override
    protected void initFindViewById(View view) {

        datas = new ArrayList<>();
        hashMap = new HashMap();
        gson = new Gson();
        orderList.setLinearLayout();
        // The adapter gets this fragment as its item listener and the same datas list, so changes
        // to datas followed by notifyDataSetChanged appear directly.
        adapter = new ClientOrderListAdapter(this, datas);
        orderList.setAdapter(adapter);
        orderList.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                // Refresh starts from an empty list at page 1, so reloaded pages are not appended
                // after stale rows.
                datas.clear();
                adapter.notifyDataSetChanged();
                currentPage = 1;
                loadDatas();
            }

            @Override
            public void onLoadMore() {
                // Load-more asks for the next page, and its rows are appended to datas on success.
                currentPage++;
                loadDatas();
            }
        });
    }

    @Override
    public void initData() {
    }

    private void loadDatas() {
        String token = SharedPrefusUtil.getValue(getActivity(), "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("currentPage", currentPage + "");
        hashMap.put("showCount", showCount + "");
        // A type outside 1 to 4 leaves untouched whatever status key the map already holds.
        switch (type) {
            case 1:
                hashMap.put("status", "1");
                break;
            case 2:
                hashMap.put("status", "2");
                break;
            case 3:
                hashMap.put("status", "3");
                break;
            case 4:
                // Removing the key matters because the map is reused: a status left over from an
                // earlier request would otherwise still be sent.
                hashMap.remove("status");
                break;
        }
        HttpNetRequest httpNetRequest = new HttpNetRequest(getActivity(),
                "http://203.0.113.10:8080/massage/appuser/uorders.do", hashMap);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                orderList.setPullLoadMoreCompleted();
                // Undoing the increment makes the next load-more ask for the same page again; page
                // 1 is never lowered. For example, if page 3 fails, currentPage goes back to 2 and
                // the next load-more requests 3 again.
                if (currentPage > 1) currentPage--;
                Log.e("onError", "onError: " + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                OrderBean orderBean = gson.fromJson(result.toString(), OrderBean.class);
                List<OrderBean.ListBean> listBeen = orderBean.getList();
                // Rows are appended, not replaced; the list is cleared only in onRefresh.
                datas.addAll(listBeen);
                adapter.notifyDataSetChanged();
                orderList.setPullLoadMoreCompleted();
            }

            @Override
            public void onFailure(String failMsg) {
                orderList.setPullLoadMoreCompleted();
                if (currentPage > 1) currentPage--;
                Log.e("onFailure", "onFailure: " + failMsg);

            }
        });
        httpNetRequest.request();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment comes back, so changes made in the detail or
        // comment screens appear.
        orderList.refresh();
    }
    /**
     * The type parameter shadows the field of the same name; here 0 means cancel and any other
     * value means delete.
     */
    private void showSimpleDialog(final int position, String str, final int type) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AlertDialogCustom);
        builder.setTitle(str);
        builder.setMessage("");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (type==0){
                    // The cancel request is sent only when the order is under ten minutes old;
                    // otherwise a toast asks the user to call customer service.
                    if (cancelTOrF(position)){
                        //可以取消
                        cancelOrder(position);
                    }else {
                        Toast.makeText(getActivity(), "下单超过十分钟，不可取消定单，确有必要请拔打客服电话",
                                Toast.LENGTH_SHORT).show();
                    }
                }else {
                    delOrder(position);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog=builder.create();
        dialog.show();

    }
    /**
     * Deletes by the order id at the given position, then refreshes the whole list on success
     * rather than removing a single row.
     */
    private void delOrder(final int position) {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(getActivity(), "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("id", datas.get(position).getOid());
        HttpNetRequest httpNetRequest = new HttpNetRequest(getActivity(),
                "http://203.0.113.10:8080/massage/appuser/udelorder.do", hashMap);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Log.e("onError", "onError: " + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Toast.makeText(getActivity(), "成功删除订单", Toast.LENGTH_SHORT).show();
                orderList.refresh();
            }

            @Override
            public void onFailure(String failMsg) {
                Log.e("onFailure", "onFailure: " + failMsg);

            }
        });
        httpNetRequest.request();
    }
    /**
     * Parses the order's creation time as yyyy-MM-dd HH:mm:ss in the default time zone and
     * compares its age with 600000 ms, which is ten minutes. An order created at 10:00:00 and
     * checked at 10:09:59 is 599000 ms old, so it can be cancelled; at 10:10:00 it cannot. If
     * parsing throws, canCancel is not updated and its previous value is returned.
     */
    private boolean cancelTOrF(int position){
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Long second = null;

        try {
            second = format.parse(datas.get(position).getCrttm()).getTime();


            Long curTime = System.currentTimeMillis();
            if (curTime - second >= 1000 * 60 * 10) {
                canCancel=false;
            }else {
                canCancel=true;
            }

        } catch (ParseException e) {
            e.printStackTrace();

        }
        return canCancel;

    }

    private void cancelOrder(int position) {
        // The id is captured before the request so the success handler removes the row by id,
        // since the position may point to a different row if the list is refreshed meanwhile.
        final String id = datas.get(position).getOid();
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(getActivity(), "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("id", datas.get(position).getOid());
        HttpNetRequest httpNetRequest = new HttpNetRequest(getActivity(),
                "http://203.0.113.10:8080/massage/appuser/ucancel.do", hashMap);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Log.e("onError", "onError: " + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Toast.makeText(getActivity(), "成功取消订单", Toast.LENGTH_SHORT).show();
                // Only the first row with a matching oid is removed and the loop stops at once, so
                // the index shift caused by remove has no effect.
                for (int i = 0; i < datas.size(); i++) {
                    if (datas.get(i).getOid().equals(id)) {
                        datas.remove(i);
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }

            }

            @Override
            public void onFailure(String failMsg) {
                Log.e("onFailure", "onFailure: " + failMsg);

            }
        });
        httpNetRequest.request();
    }

    @Override
    public void update(Map<String, String> params) {

    }

    @Override
    public void onItemClick(View view, int position) {
        // Status 1 or 2 opens the live service screen with the status, 3 or 4 opens the order
        // detail screen, and any other status does nothing.
        if (datas.get(position).getStatus().equals("1")||datas.get(position).getStatus().equals("2")){
            Intent intent = new Intent(getActivity(), ServiceDetailKHActivity.class);
            intent.putExtra("statu", datas.get(position).getStatus());
            intent.putExtra("id", datas.get(position).getOid());
            startActivity(intent);
        }else if (datas.get(position).getStatus().equals("4")||datas.get(position).getStatus().equals("3")) {
            Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
            intent.putExtra("id", datas.get(position).getOid());
            startActivity(intent);
        }
    }

    @Override
    public void onCancelClick(View view, int position) {
        showSimpleDialog(position,"是否取消订单？",0);

    }

    @Override
    public void onCommentClick(View view, int position) {
        // Copies seven fields of the row into extras named after their getters, so the comment
        // screen needs no further request.
        Intent intent = new Intent(getActivity(), ToCommentActivity.class);
        intent.putExtra("oid",datas.get(position).getOid());
        intent.putExtra("jname",datas.get(position).getJname());
        intent.putExtra("sname",datas.get(position).getSname());
        intent.putExtra("money",datas.get(position).getMoney());
        intent.putExtra("img",datas.get(position).getImg());
        intent.putExtra("count",datas.get(position).getCount());
        intent.putExtra("tmlong",datas.get(position).getTmlong());
        startActivity(intent);
    }

    /**
     * Fetches the worker's profile by id and opens the worker detail screen with its fields in a
     * Bundle. A distance is computed only when the saved user coordinates and the worker's
     * coordinates are all non-empty; otherwise the distance key carries whatever pdBean already
     * held.
     */
    private void detailRequest(String sid) {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(getActivity(), "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        hashMap.put("id",sid);
        HttpNetRequest httpNetRequest = new HttpNetRequest(getActivity(),
                "http://203.0.113.10:8080/massage/appuser/skillerinfo.do", hashMap);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                WorkerDetailBean workerDetailBean = gson.fromJson(result.toString(),WorkerDetailBean.class);
                WorkerDetailBean.PdBean pdBean = workerDetailBean.getPd();
                //已定位，并且对方技师地址正确请
                if (SharedPrefusUtil.getValue(getActivity(), "User", "lon", "").length()>0
                        &&SharedPrefusUtil.getValue(getActivity(), "User", "lat", "").length()>0
                        &&pdBean.getLon().length()>0&&pdBean.getLat().length()>0){

                    String strLon1 = SharedPrefusUtil.getValue(getActivity(), "User", "lon", "");
                    // Saved coordinates may contain a degree sign and an apostrophe. The degree
                    // sign becomes a decimal point and the apostrophe is dropped, so 120°30' is
                    // parsed as 120.30.
                    double lon1 =Double.parseDouble(strLon1.replace("°",".").replace("'",""));
                    String strLat1 =SharedPrefusUtil.getValue(getActivity(), "User", "lat", "");
                    double lat1 =Double.parseDouble(strLat1.replace("°",".").replace("'",""));
                    double lon2 = Double.parseDouble(pdBean.getLon());
                    double lat2 = Double.parseDouble(pdBean.getLat());
                    String strDistance = JfUtility.getDistance(lon1, lat1, lon2, lat2)+"";
                    // The #.## pattern keeps at most two decimals and drops trailing zeros, so
                    // 3.14159 becomes 3.14 and 2.50 becomes 2.5 before km is appended.
                    DecimalFormat df = new DecimalFormat("#.##");
                    pdBean.setDistance(df.format(Float.valueOf(strDistance))+"km");
                }
                Intent intent = new Intent(getActivity(), WorkerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid",pdBean.getUserid());
                bundle.putString("face",pdBean.getFace());
                bundle.putString("name",pdBean.getName());
                bundle.putString("age",pdBean.getAge());
                bundle.putString("address",pdBean.getAddress());
                bundle.putString("level",pdBean.getRank());
                bundle.putString("distance",pdBean.getDistance());
                bundle.putString("cstatus",pdBean.getCstatus());
                bundle.putString("worktm",pdBean.getWorktm());
                bundle.putString("flag",pdBean.getFlag());
                bundle.putString("ordernum",pdBean.getOrdernum());
                bundle.putString("brower",pdBean.getBrower());
                bundle.putString("introduce",pdBean.getIntroduce());
                bundle.putString("discontent",pdBean.getDiscontent());
                bundle.putString("star",pdBean.getStar());
                bundle.putString("discount",pdBean.getDiscount());
                bundle.putString("phone",pdBean.getPhone());
                bundle.putString("jslat",pdBean.getLat());
                bundle.putString("jslon",pdBean.getLon());
                intent.putExtras(bundle);
                startActivity(intent);

            }

            @Override
            public void onFailure(String failMsg) {

            }
        });
        httpNetRequest.request();


    }

    @Override
    public void onAgainClick(View view, int position) {
        // Reordering first looks up the row's worker by sid; the worker screen opens only after
        // that request succeeds.
        detailRequest(datas.get(position).getSid());
    }
    @Override
    public void onDelClick(View view, int position) {
        // Type 1 makes the dialog delete the order on confirm.
        showSimpleDialog(position,"是否删除订单？",1);
    }

}
