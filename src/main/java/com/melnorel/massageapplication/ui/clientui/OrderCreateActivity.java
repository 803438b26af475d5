/*
 * Builds the order confirmation screen for a booked massage from the launching intent's extras,
 * loads the user's coupon, and lets the user pick one payment method before submitting. Tapping
 * pay posts the order and keeps the response in Bean. Balance payment then goes straight to the
 * success dialog. Alipay runs on a worker thread and returns through mHandler. WeChat hands the
 * request to its app, and onResume later reads a stored result code. Alipay and WeChat outcomes
 * are reported by payBack, which needs Bean from a successful order; every request shares hashMap,
 * cleared before each use.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.RechargeBean;
import com.melnorel.massageapplication.ui.ClientMainActivity;
import com.melnorel.massageapplication.utils.ActivityManager;
import com.melnorel.massageapplication.utils.GlideCircleTransform;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.melnorel.massageapplication.utils.alipayutils.AuthResult;
import com.melnorel.massageapplication.utils.alipayutils.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The four payment and coupon rows are routed to onClick through this listener; only the pay
 * button uses a ButterKnife click binding.
 */
public class OrderCreateActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.rl_bottom)
    RelativeLayout rlBottom;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.rl_yue)
    RelativeLayout rlYue;
    @BindView(R.id.cb_yue)
    CheckBox cbYue;
    @BindView(R.id.rl_weix)
    RelativeLayout rlWeix;
    @BindView(R.id.cb_wex)
    CheckBox cbWex;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.vb_alipay)
    CheckBox vbAlipay;
    @BindView(R.id.rl_favorable)
    RelativeLayout rlFavorable;
    @BindView(R.id.cb_favorable)
    CheckBox cbFavorable;
    @BindView(R.id.tv_khname)
    TextView tvKhname;
    @BindView(R.id.tv_khphone)
    TextView tvKhphone;
    @BindView(R.id.tv_qidian)
    TextView tvQidian;
    @BindView(R.id.tv_zhongdian)
    TextView tvZhongdian;
    @BindView(R.id.tv_laihuichefei)
    TextView tvLaihuichefei;
    @BindView(R.id.tv_chefei)
    TextView tvChefei;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.tv_no)
    TextView tvNo;
    @BindView(R.id.tv_overtime)
    TextView tvOvertime;
    @BindView(R.id.tv_favorable_money)
    TextView tvFavorableMoney;
    @BindView(R.id.iv_face)
    ImageView ivFace;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_pro)
    TextView tvPro;
    @BindView(R.id.tv_time)
    TextView tvTime;
    @BindView(R.id.tv_workAddress)
    TextView tvWorkAddress;
    @BindView(R.id.tv_ziliao)
    TextView tvZiliao;
    @BindView(R.id.rl_detail)
    RelativeLayout rlDetail;
    /**
     * Intent extras holding the order details; every displayed value and most order parameters are
     * read from here.
     */
    private Bundle bundle;
    /**
     * Raw map reused as the parameter set for all three requests; it mixes String and Double
     * values, because lon and lat are put as doubles.
     */
    private HashMap hashMap;
    //2代表支付宝支付，1代表微信支付，0代表余额支付
    private String payType = null;
    /**
     * Message codes for mHandler: a payment result from PayTask, or an authorization result.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    /**
     * WeChat API handle, created in initView and used only by WXPay to send the payment request.
     */
    private IWXAPI msgApi;
    /**
     * Order response from placeOrderRequest; payBack reads its order number, so it must be set
     * before any payBack call.
     */
    private RechargeBean.PdBean Bean;
    /**
     * Coupon id, null until the coupon request succeeds; fid is sent only when this is non-null.
     */
    private String youhuiID;
    /**
     * Coupon amount in whole units, 0 until the coupon loads, subtracted from money when the
     * coupon row is checked.
     */
    private int youhui = 0;
    /**
     * Formats to one decimal place, so 31 becomes "31.0" and 229 becomes "229.0".
     */
    private DecimalFormat df = new DecimalFormat("0.0");
    /**
     * Order total before any coupon, set once in setViewDatas and reused each time the coupon row
     * is toggled.
     */
    private double money;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_create_order);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        // Must be set here, before initController's setViewDatas reads it.
        bundle = getIntent().getExtras();
        //微信支付
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

    }

    @Override
    public void initController() {
        setViewDatas();
    }

    @Override
    public void initListener() {
        rlYue.setOnClickListener(this);
        rlWeix.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);
        rlFavorable.setOnClickListener(this);
        // The checkboxes are disabled so that only taps on their rows, handled in onClick, can
        // change them.
        cbYue.setEnabled(false);
        cbWex.setEnabled(false);
        vbAlipay.setEnabled(false);
        cbFavorable.setEnabled(false);
    }

    @OnClick(R.id.tv_pay)
    public void onViewClicked() {
        // payType stays null until a payment row is tapped; each callback of placeOrderRequest
        // dismisses this loading dialog.
        if (payType != null) {
            showLoadingDialog("请稍后", false);
            placeOrderRequest();
        } else {
            showToast("请选择支付方式");
        }
    }

    //设置视图数据
    private void setViewDatas() {

        // Backslashes are removed from the face path before it is appended to the download URL; a
        // null path is appended as the text null.
        String image = bundle.getString("face");
        if (image != null) {
            image = image.replace("\\", "");
        }
        Glide.with(this)
                .load("http://203.0.113.10:8080/massage/appdownload/download/" + image)
                .error(R.drawable.default_heard)
                .placeholder(R.drawable.default_heard)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .bitmapTransform(new GlideCircleTransform(this))
                .crossFade()
                .into(ivFace);

        tvName.setText(bundle.getString("name"));


        // Multiplication binds before the string join inside the parentheses: buy "198", tmlong
        // "60" and count "2" give "…¥198元/120分钟". tmlong and count must be integer strings, or
        // parseInt throws.
        tvPro.setText(bundle.getString("pro") + "  ¥" + bundle.getString("buy") + "元/" + (Integer.parseInt(bundle.getString("tmlong")) * Integer.parseInt(bundle.getString("count")) + "分钟"));

        tvTime.setText(bundle.getString("worktime"));

        tvWorkAddress.setText(bundle.getString("destination"));


        tvKhname.setText(SharedPrefusUtil.getValue(this, "User", "nickname", ""));

        tvKhphone.setText(bundle.getString("khPhone"));

        tvQidian.setText(bundle.getString("address"));

        tvZhongdian.setText(bundle.getString("destination"));

        // The carMoney extra is doubled and formatted, so 15.5 shows as "31.0元"; this exact text
        // is later sent as fare.
        tvLaihuichefei.setText(df.format((bundle.getDouble("carMoney") * 2)) + "元");

        // Adds the doubled car money to the price, for example 198 + 15.5 × 2 = 229.0, shown as
        // "¥229.0"; buy must parse as a double.
        money = (Double.parseDouble(bundle.getString("buy")) + bundle.getDouble("carMoney") * 2);
        tvMoney.setText("¥" + df.format(money));

        // Fetched after money is set, so the coupon math in onClick always has a base total.
        youhuiRequest();
    }

    private void youhuiRequest() {
        hashMap.clear();
        // Falls back to "0" when no token is stored.
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        //优惠券接口
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/getticket.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                // On error or failure, the coupon row is disabled and greyed out; youhuiID stays
                // null, so no fid is ever sent.
                rlFavorable.setEnabled(false);
                rlFavorable.setBackgroundResource(R.color.gray_bg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                YouhuiBean youhuiBean = new Gson().fromJson(result.toString(), YouhuiBean.class);
                YouhuiBean.PdBean pdBean = youhuiBean.getPd();
                tvNo.setText("编号:" + pdBean.getNo());
                tvOvertime.setText("有效期至:" + pdBean.getOvertime());
                tvFavorableMoney.setText("¥" + pdBean.getMoney() + "元");
                // The amount goes through String.valueOf and then parseInt, so it must be a
                // whole-number string such as "30"; "30.5" would throw.
                youhui = Integer.parseInt(String.valueOf(pdBean.getMoney()));
                // The row is enabled only here, after a coupon has actually been loaded.
                rlFavorable.setEnabled(true);
                youhuiID = pdBean.getId();
            }

            @Override
            public void onFailure(String failMsg) {
                rlFavorable.setEnabled(false);
                rlFavorable.setBackgroundResource(R.color.gray_bg);
            }
        });
        request.request();
    }

    //下单请求
    private void placeOrderRequest() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        // The map is filled from the extras and from on-screen text, so setViewDatas must have run
        // first.
        hashMap.put("apptoken", token);
        hashMap.put("tid", bundle.getString("tid"));
        hashMap.put("sid", bundle.getString("sid"));
        hashMap.put("stm", bundle.getString("startime"));
        hashMap.put("etm", bundle.getString("endtime"));
        hashMap.put("address", bundle.getString("destination"));
        hashMap.put("lon", bundle.getDouble("lon"));
        hashMap.put("lat", bundle.getDouble("lat"));
        hashMap.put("cname", tvKhname.getText().toString());
        hashMap.put("cphone", bundle.getString("khPhone"));
        hashMap.put("saddr", bundle.getString("address"));
        hashMap.put("eaddr", bundle.getString("destination"));
        hashMap.put("traffic", bundle.getString("vehicle"));
        // Sent exactly as displayed, including the unit suffix, for example "31.0元".
        hashMap.put("fare", tvLaihuichefei.getText().toString());
        hashMap.put("count", bundle.getString("count"));
        // The base price from buy is sent, not the coupon-adjusted total; the discount reaches the
        // server only through fid.
        hashMap.put("money", bundle.getString("buy"));
        hashMap.put("paytype", payType);
        // A coupon is attached only when one was loaded and its row is currently checked.
        if (youhuiID != null) {
            if (cbFavorable.isChecked()) {
                hashMap.put("fid", youhuiID);
            }
        }
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/addorder.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                RechargeBean rechargeBean = new Gson().fromJson(result.toString(), RechargeBean.class);
                final RechargeBean.PdBean pdBean = rechargeBean.getPd();

                // Stored before branching, so payBack can read the order number later, including
                // from onResume.
                Bean = pdBean;
                dissLoadingDialog();
                // Balance payment has no further step: the success dialog is shown directly and
                // payBack is not called.
                if (payType.equals("0")) {
                    showSimpleDialog();
                } else if (payType.equals("2")) {
                    final String orderInfo = pdBean.getOrderinfo();   // 订单信息
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // payV2 blocks while the Alipay flow runs, so it runs on a new thread
                            // and posts its result map to mHandler.
                            PayTask alipay = new PayTask(OrderCreateActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (payType.equals("1")) {
                    // No result comes back on this path; the outcome is picked up later in
                    // onResume.
                    WXPay(pdBean);
                }

            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });
        request.request();
    }

    /**
     * Builds the WeChat pay request from the server-issued fields of the order response; the
     * package value is the fixed "Sign=WXPay".
     */
    private void WXPay(RechargeBean.PdBean pdBean) {
        PayReq request = new PayReq();
        request.appId = "YOUR_WX_APP_ID";
        request.partnerId = pdBean.getPartnerid();
        request.prepayId = pdBean.getPrepayid();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = pdBean.getNonce_str();
        request.timeStamp = pdBean.getTimestamp();
        request.sign = pdBean.getSign();
        msgApi.sendReq(request);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Any status other than 9000, including a cancel or a null status, is
                        // reported as failure "0".
                        payBack("1");
                    } else {
                        payBack("0");
                    }
                    break;
                }
                // Maps to payBack like the pay case, but also requires result code 200, and shows
                // a toast with the auth code either way.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(OrderCreateActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                        payBack("1");
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(OrderCreateActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        payBack("0");

                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //支付回调
    private void payBack(final String status) {
        // status "1" reports success and "0" failure; unlike the other requests, the token falls
        // back to an empty string.
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("no", Bean.getNo());
        hashMap.put("status", status);
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/payback", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // The success dialog appears only when a success was reported and the server
                // answered without error; a reported failure shows a toast.
                if (status.equals("1")) {
                    showSimpleDialog();
                } else {
                    showToast("下单失败");
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    private void showSimpleDialog() {
        // Not cancelable, so the user can leave only through the button below.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("提示");
        builder.setMessage("支付成功，稍后我们的技师会与您电话联系,请保持电话畅通！");
        builder.setCancelable(false);
        builder.setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // exit is called on the ActivityManager singleton first; ClientMainActivity and
                // then MyOrderActivity with type "wait" are started, so the order list ends up on
                // top.
                ActivityManager.getInstance().exit();
                openActivity(ClientMainActivity.class);
                Intent intent = new Intent(OrderCreateActivity.this, MyOrderActivity.class);
                intent.putExtra("type", "wait");
                OrderCreateActivity.this.startActivity(intent);
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public void onClick(View v) {
        // Each payment row checks its own box and unchecks the other two, so at most one method is
        // ever selected.
        switch (v.getId()) {
            case R.id.rl_yue:
                cbYue.setChecked(true);
                cbWex.setChecked(false);
                vbAlipay.setChecked(false);
                payType = "0";
                break;
            case R.id.rl_weix:
                cbYue.setChecked(false);
                cbWex.setChecked(true);
                vbAlipay.setChecked(false);
                payType = "1";
                break;
            case R.id.rl_alipay:
                cbYue.setChecked(false);
                cbWex.setChecked(false);
                vbAlipay.setChecked(true);
                payType = "2";
                break;
            case R.id.rl_favorable:
                // Tapping toggles the coupon: unchecking hides the detail and restores money;
                // checking shows the detail and subtracts youhui.
                if (cbFavorable.isChecked()) {
                    cbFavorable.setChecked(false);
                    rlDetail.setVisibility(View.GONE);
                    tvMoney.setText("¥" + df.format(money) + "元");
                } else {
                    cbFavorable.setChecked(true);
                    rlDetail.setVisibility(View.VISIBLE);
                    // For example, money 229.0 with youhui 30 shows "¥199.0元"; youhui 250 gives
                    // -21, which is shown as "¥0元".
                    double pay = money - youhui;
                    if (pay > 0) {
                        tvMoney.setText("¥" + df.format(pay) + "元");
                    } else {
                        tvMoney.setText("¥0元");
                    }
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads a stored int under this key, defaulting to 0. A value of 1 is reported as success,
        // 2 or 3 as failure, and any other non-zero value is only reset. Resetting to 0 makes each
        // stored result be reported once.
        int resultCode = SharedPrefusUtil.getValue(this, "User", "2017070407641615", 0);
        if (resultCode != 0) {
            if (resultCode == 1) {
                payBack("1");
            } else if (resultCode == 2 || resultCode == 3) {
                payBack("0");
            }
            SharedPrefusUtil.putValue(this, "User", "2017070407641615", 0);
        }

    }

    /**
     * Gson target for the coupon response; field names must match the JSON keys, and money is kept
     * as a String.
     */
    static class YouhuiBean {

        private PdBean pd;
        private String result;

        public PdBean getPd() {
            return pd;
        }

        public void setPd(PdBean pd) {
            this.pd = pd;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }

        /**
         * Only id, no, money and overtime are read by the activity; the other fields are filled by
         * Gson and go unused.
         */
        public static class PdBean {

            private String id;
            private String uid;
            private String status;
            private String remark;
            private String no;
            private String crtid;
            private String money;
            private String overtime;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getUid() {
                return uid;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public String getNo() {
                return no;
            }

            public void setNo(String no) {
                this.no = no;
            }

            public String getCrtid() {
                return crtid;
            }

            public void setCrtid(String crtid) {
                this.crtid = crtid;
            }

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getOvertime() {
                return overtime;
            }

            public void setOvertime(String overtime) {
                this.overtime = overtime;
            }
        }
    }
}
