/*
 * Shows one order's details and lets the user act on it. On start it fetches the order by the "id"
 * intent extra and fills either a client layout or a worker layout, depending on the stored user
 * type. The order it receives is kept in a field that the comment, delete and book-again handlers
 * read later. Those handlers open a comment screen, confirm and delete the order, or fetch the
 * worker's profile, work out the distance to them and open their detail screen. All three requests
 * share one parameter map and choose the same token.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.OrderDetailBean;
import com.melnorel.massageapplication.bean.WorkerDetailBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONObject;

public class MyOrderDetailActivity extends BaseActivity {
    /**
     * Set once in initView. "0" selects the "User" token store and the client layout; any other
     * value selects the "Work" store and the worker layout. initListener uses it, so initView must
     * run first.
     */
    private String userType;
    /**
     * Parameter map shared by all three requests. detailRequest and delOrder clear it first so no
     * stale keys are sent. loadDatas runs first and writes the same two keys, so it needs no
     * clear.
     */
    private HashMap hashMap;
    private Gson gson;
    /**
     * Order payload saved by loadDatas on success. The comment, delete and again handlers read its
     * oid, sid and other fields.
     */
    private OrderDetailBean.PdBean bean;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public void initView() {

        hashMap = new HashMap();
        gson = new Gson();
        userType = SharedPrefusUtil.getValue(this, "APP", "usertype", "");
    }

    @Override
    public void initController() {


    }

    @Override
    public void initListener() {
        // Starts the order fetch before the listeners are attached. Every handler below depends on
        // bean, which is only filled once that response arrives.
        loadDatas();
        tvComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the order's display fields into extras so ToCommentActivity can show them
                // without making its own request.
                Intent intent=new Intent(MyOrderDetailActivity.this,ToCommentActivity.class);
                intent.putExtra("oid",bean.getOid());
                intent.putExtra("jname",bean.getJname());
                intent.putExtra("sname",bean.getSname());
                intent.putExtra("money",bean.getMoney());
                intent.putExtra("img",bean.getImg());
                intent.putExtra("count",bean.getCount());
                intent.putExtra("tmlong",bean.getTmlong());
                startActivity(intent);
            }
        });
        tvDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSimpleDialog();
            }
        });
        tvAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailRequest();
            }
        });
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call itself.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + "075500000000");
                intent.setData(data);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the profile of the person tied to this order, using the order's sid as "id". It adds
     * a distance when both positions are known, then opens WorkerDetailActivity with the profile
     * flattened into string extras.
     */
    private void detailRequest() {
        hashMap.clear();
        String token;
        // Picks the same token as loadDatas and delOrder. When the stored token is missing, the
        // default "0" is sent as the token.
        if (userType.equals("0")) {
            token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        } else {
            token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
        }
        hashMap.put("apptoken", token);
        hashMap.put("id", bean.getSid());
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/skillerinfo.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                WorkerDetailBean workerDetailBean = gson.fromJson(result.toString(), WorkerDetailBean.class);
                WorkerDetailBean.PdBean pdBean = workerDetailBean.getPd();
                // The distance is set only when the stored user lon/lat and the returned lon/lat
                // are all non-empty. Otherwise pdBean keeps whatever distance the server sent.
                if (SharedPrefusUtil.getValue(MyOrderDetailActivity.this, "User", "lon", "").length() > 0 &&
                        SharedPrefusUtil.getValue(MyOrderDetailActivity.this, "User", "lat", "").length() > 0) {
                    if (pdBean.getLon().length() > 0 && pdBean.getLat().length() > 0) {
                        String strLon1 = SharedPrefusUtil.getValue(MyOrderDetailActivity.this, "User", "lon", "");
                        // Stored coordinates may use degree/minute marks, which are turned into a
                        // plain decimal. For example, "113°55'" becomes "113.55" and then 113.55.
                        // A value with other characters would make parseDouble throw.
                        double lon1 = Double.parseDouble(strLon1.replace("°", ".").replace("'", ""));
                        String strLat1 = SharedPrefusUtil.getValue(MyOrderDetailActivity.this, "User", "lat", "");
                        double lat1 = Double.parseDouble(strLat1.replace("°", ".").replace("'", ""));
                        double lon2 = Double.parseDouble(pdBean.getLon());
                        double lat2 = Double.parseDouble(pdBean.getLat());
                        // DistanceUtil gives the distance between the two LatLng points in metres.
                        // It is divided by 1000 and formatted to two decimals, so 2345.6 m becomes
                        // "2.35km".
                        double strDistance = DistanceUtil.getDistance(new LatLng(lat1, lon1), new LatLng(lat2, lon2));
                        DecimalFormat df = new DecimalFormat("0.00");
                        pdBean.setDistance(df.format(strDistance / 1000) + "km");
                    }
                }
                // The bundle keys are what WorkerDetailActivity reads. Lat and lon go out as
                // "jslat" and "jslon", and rank goes out as "level".
                Intent intent = new Intent(MyOrderDetailActivity.this, WorkerDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid", pdBean.getUserid());
                bundle.putString("face", pdBean.getFace());
                bundle.putString("name", pdBean.getName());
                bundle.putString("age", pdBean.getAge());
                bundle.putString("address", pdBean.getAddress());
                bundle.putString("level", pdBean.getRank());
                bundle.putString("distance", pdBean.getDistance());
                bundle.putString("cstatus", pdBean.getCstatus());
                bundle.putString("worktm", pdBean.getWorktm());
                bundle.putString("flag", pdBean.getFlag());
                bundle.putString("ordernum", pdBean.getOrdernum());
                bundle.putString("brower", pdBean.getBrower());
                bundle.putString("introduce", pdBean.getIntroduce());
                bundle.putString("discontent", pdBean.getDiscontent());
                bundle.putString("star", pdBean.getStar());
                bundle.putString("discount", pdBean.getDiscount());
                bundle.putString("phone", pdBean.getPhone());
                bundle.putString("jslat", pdBean.getLat());
                bundle.putString("jslon", pdBean.getLon());
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    /**
     * Confirmation dialog before deleting. Tapping outside or the negative button only dismisses
     * it, and only the positive button calls delOrder.
     */
    private void showSimpleDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("是否删除此订单？");
        builder.setMessage("");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // delOrder is asynchronous, so the dialog closes at once while the request is
                // still in flight.
                delOrder();
                dialogInterface.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Deletes the order by sending bean's oid as "id" with the role-specific token. On success the
     * screen closes.
     */
    private void delOrder() {
        hashMap.clear();
        String token;
        if (userType.equals("0")) {
            token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        } else {
            token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
        }
        hashMap.put("apptoken", token);
        hashMap.put("id", bean.getOid());
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/udelorder.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                // Errors and failures are only logged, so the user sees no message and the screen
                // stays open.
                Log.e("onError", "onError: " + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Toast.makeText(MyOrderDetailActivity.this, "成功删除订单", Toast.LENGTH_SHORT).show();
                // Closing the screen returns to the previous one, since the order it showed no
                // longer exists.
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                Log.e("onFailure", "onFailure: " + failMsg);
            }
        });
        request.request();
    }

    /**
     * Requests the order named by the launching intent's "id" extra. It stores the result in bean
     * and fills the layout for the current role. Nothing is shown if the request fails apart from
     * a toast.
     */
    private void loadDatas() {
        String token;
        if (userType.equals("0")) {
            token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        } else {
            token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
        }
        hashMap.put("apptoken", token);
        hashMap.put("id", getIntent().getStringExtra("id"));
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/orderinfo.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                OrderDetailBean orderDetailBean = gson.fromJson(result.toString(), OrderDetailBean.class);
                final OrderDetailBean.PdBean pdBean = orderDetailBean.getPd();
                // Saved so the click handlers attached in initListener can reach the order's ids.
                bean = pdBean;
                // Client view: shows the client block with the worker's name and phone (jname,
                // jphone). The amount gets a yuan suffix.
                if (userType.equals("0")) {
                    llClientDetail.setVisibility(View.VISIBLE);
                    tvClientTime.setText(pdBean.getStm());
                    tvClientName.setText(pdBean.getJname());
                    tvClientPhone.setText(pdBean.getJphone());
                    tvClientPro.setText(pdBean.getSname());
                    tvClientCount.setText(pdBean.getCount());
                    // Status "3" sets the awaiting-review label and reveals the comment button.
                    // Status "4" sets the completed label and reveals the bottom bar with delete
                    // and book-again. Any other status leaves these views as the layout defines
                    // them.
                    switch (pdBean.getStatus()) {
                        case "3":
                            tvClientState.setText("待评价");
                            tvComment.setVisibility(View.VISIBLE);
                            break;
                        case "4":
                            tvClientState.setText("已完成");
                            llBottom.setVisibility(View.VISIBLE);
                            llAgain.setVisibility(View.VISIBLE);
                            tvDel.setVisibility(View.VISIBLE);
                            tvAgain.setVisibility(View.VISIBLE);
                            break;
                    }
                    tvClientMoney.setText(pdBean.getAllmoney() + "元");
                } else {
                    llWorkerDetail.setVisibility(View.VISIBLE);
                    tvWorkerName.setText(pdBean.getCname());
                    tvWorkerPhone.setText(pdBean.getCphone());
                    tvWorkerAddress.setText(pdBean.getAddress());
                    tvWorkerTime.setText(pdBean.getStm());
                    tvWorkerPro.setText(pdBean.getSname());
                    tvWorkerCount.setText(pdBean.getCount());
                    tvWorkerMoney.setText("¥" + pdBean.getAllmoney());
                    // Status "4" reveals delete and hides the book-again row. Status "5" reveals
                    // the cancel button. Any other status leaves the bottom bar untouched. Case
                    // "4" writes its label into tvClientState, which is part of the client block.
                    switch (pdBean.getStatus()) {
                        case "4":
                            tvClientState.setText("已完成");
                            llBottom.setVisibility(View.VISIBLE);
                            tvDel.setVisibility(View.VISIBLE);
                            llAgain.setVisibility(View.GONE);
                            break;

                        case "5":
                            llBottom.setVisibility(View.VISIBLE);
                            tvCancel.setVisibility(View.VISIBLE);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    /**
     * Views injected by ButterKnife from activity_order_detail by id. Each field must match an id
     * in that layout.
     */
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_client_time)
    TextView tvClientTime;
    @BindView(R.id.tv_client_name)
    TextView tvClientName;
    @BindView(R.id.tv_client_phone)
    TextView tvClientPhone;
    @BindView(R.id.tv_client_pro)
    TextView tvClientPro;
    @BindView(R.id.tv_client_count)
    TextView tvClientCount;
    @BindView(R.id.tv_client_state)
    TextView tvClientState;
    @BindView(R.id.tv_client_money)
    TextView tvClientMoney;
    @BindView(R.id.ll_client_detail)
    LinearLayout llClientDetail;
    @BindView(R.id.tv_worker_name)
    TextView tvWorkerName;
    @BindView(R.id.tv_worker_phone)
    TextView tvWorkerPhone;
    @BindView(R.id.tv_worker_address)
    TextView tvWorkerAddress;
    @BindView(R.id.tv_worker_time)
    TextView tvWorkerTime;
    @BindView(R.id.tv_worker_pro)
    TextView tvWorkerPro;
    @BindView(R.id.tv_worker_count)
    TextView tvWorkerCount;
    @BindView(R.id.tv_worker_money)
    TextView tvWorkerMoney;
    @BindView(R.id.ll_worker_detail)
    LinearLayout llWorkerDetail;
    @BindView(R.id.tv_del)
    TextView tvDel;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.tv_again)
    TextView tvAgain;
    @BindView(R.id.ll_again)
    LinearLayout llAgain;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.tv_comment)
    TextView tvComment;
    /**
     * Title-bar icon that opens the dialer with a fixed service number.
     */
    @BindView(R.id.iv_right)
    ImageView ivRight;
}
