/*
 * Lets a customer pay for extra minutes on an order. initView derives the two allowed lengths,
 * tmLong and half of it, and requestJN fetches the service price to set a per-minute rate before
 * submit is enabled. The user taps a row to choose balance, WeChat or Alipay, enters minutes and
 * sees the price update. Submit posts to addtm.do, then finishes for balance, runs Alipay on a
 * worker thread that reports through mHandler, or sends a WeChat PayReq whose result onResume
 * reads from preferences. Payment outcomes are reported to payback.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.ProDetailBean;
import com.melnorel.massageapplication.bean.RechargeBean;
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

public class AddTimeActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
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
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.et_addCount)
    EditText etAddCount;
    @BindView(R.id.tv_money)
    TextView tvMoney;

    /**
     * Parameter map reused by every request; payBack and requestJN clear it first.
     */
    private HashMap hashMap;
    /**
     * Price per minute, 0 until requestJN succeeds.
     */
    private double money;
    private Bundle bundle;
    /**
     * "0" means balance, "1" WeChat and "2" Alipay; null until a payment row is tapped.
     */
    private String payType = null;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;
    private IWXAPI msgApi;  //微信支付api
    /**
     * Set by a successful addtm.do response; payBack reads its order number, so it must be set
     * before any result is reported.
     */
    private RechargeBean.PdBean Bean;   //加钟订单数据对象
    private String tmLong;
    private int ban;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        payBack("1");
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        payBack("0");
                    }
                    break;
                }
                // Success needs both status "9000" and result code "200"; either way the outcome
                // goes to payBack.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();
                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(AddTimeActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        payBack("1");
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(AddTimeActivity.this,
                                "授权失败" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT).show();
                        payBack("0");
                    }
                    break;
                }
                default:
                    break;
            }
        }

        ;
    };

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_add_time);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        bundle = getIntent().getExtras();
        tmLong = bundle.getString("tmLong");
        // Integer division: a tmLong of "90" gives 45 and "75" gives 37; a non-numeric tmLong
        // throws NumberFormatException.
        ban = Integer.parseInt(tmLong) / 2;
        etAddCount.setHint("可加钟时间为" + ban + "和" + tmLong);
        // Stays disabled until requestJN has set the rate, so no order is priced at 0.
        btnSubmit.setEnabled(false);
        requestJN();
    }

    @Override
    public void initController() {
        //微信支付
        msgApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
    }

    @Override
    public void initListener() {
        rlYue.setOnClickListener(this);
        rlWeix.setOnClickListener(this);
        rlAlipay.setOnClickListener(this);

        // The checkboxes only mirror the selection; taps go to the rows, which keep payType and
        // the three boxes in step.
        cbYue.setEnabled(false);
        cbWex.setEnabled(false);
        vbAlipay.setEnabled(false);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: minutes entered, then a payment chosen, then an allowed
                // length.
                if (etAddCount.getText().length() > 0) {
                    if (payType != null) {
                        // Only the exact strings of ban or tmLong pass: with ban 45 and tmLong 90,
                        // "45" submits while "60" or "045" opens the dialog.
                        if (!etAddCount.getText().toString().equals(ban + "") && !etAddCount.getText().toString().equals(tmLong)) {
                            showAddTimeDialog();
                        } else {
                            addTimeRequest();
                        }
                    } else {
                        showToast("请选择支付方式");
                    }
                } else {
                    showToast("请输入加钟时长");
                }

            }
        });
        etAddCount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The price is rate times minutes, to two decimals: permoney 198 over tmlong 90
                // gives 2.2 per minute, so 45 minutes shows 99.00元.
                if (etAddCount.getText().length() > 0) {
                    DecimalFormat df = new DecimalFormat("0.00");
                    tvMoney.setText(df.format(money * Integer.parseInt(etAddCount.getText().toString())) + "元");
                } else {
                    tvMoney.setText("\u00a50元");
                }
            }
        });
    }

    /**
     * 加钟分钟数dialog
     */
    private void showAddTimeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("不支持的加钟时间");
        builder.setMessage("该订单支持的加钟时间为" + ban + "分钟以及" + tmLong + "分钟");
        builder.setCancelable(true);
        // Either button writes an allowed length into the field, which re-runs the text watcher
        // and updates the price; submit must still be pressed.
        builder.setPositiveButton(ban + "", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etAddCount.setText(ban + "");
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(tmLong, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                etAddCount.setText(tmLong);
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 1成功0失败
     *
     * @param status
     */
    private void payBack(final String status) {
        // Sends the order number from Bean with status "1" or "0"; the token comes from the "User"
        // preferences and is empty when absent.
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
                // Only a reported success dismisses the loading dialog and closes the screen; a
                // reported failure only shows a toast.
                if (status.equals("1")) {
                    showToast("加钟成功");
                    dissLoadingDialog();
                    finish();
                } else {
                    showToast("加钟失败");
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    private void requestJN() {
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        hashMap.put("apptoken", token);
        // The service is looked up by the "tid" extra, while addTimeRequest sends the "id" extra.
        hashMap.put("id", bundle.getString("tid"));
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/serviceinfo.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                ProDetailBean proDetailBean = gson.fromJson(result.toString(), ProDetailBean.class);
                ProDetailBean.PdBean pdBean = proDetailBean.getPd();
                // The rate is total price over service length, so 198 over 90 gives 2.2; both
                // strings must parse as numbers.
                money = Double.parseDouble(pdBean.getPermoney()) / Double.parseDouble(pdBean.getTmlong());
                btnSubmit.setEnabled(true);
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    private void addTimeRequest() {
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        // The map is not cleared here; the apptoken and id left by requestJN are replaced by these
        // puts.
        hashMap.put("apptoken", token);
        hashMap.put("id", bundle.getString("id"));

        DecimalFormat df = new DecimalFormat("0.00");
        // Uses the same rate-times-minutes formula as the displayed price.
        hashMap.put("money", df.format(money * Integer.parseInt(etAddCount.getText().toString())));
        hashMap.put("paytype", payType);
        hashMap.put("tm", etAddCount.getText().toString());
        showLoadingDialog("请稍候...",false);
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/addtm.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Gson gson = new Gson();
                RechargeBean rechargeBean = gson.fromJson(result.toString(), RechargeBean.class);
                RechargeBean.PdBean pdBean = rechargeBean.getPd();
                // Stored before branching so that payBack can later send its order number.
                Bean = pdBean;
                dissLoadingDialog();
                // Balance payment finishes right away, with no payBack call.
                if (payType.equals("0")) {
                    showToast("加钟成功");
                    finish();
                } else if (payType.equals("2")) {  //支付宝支付
                    final String orderInfo = pdBean.getOrderinfo();
                    Runnable payRunnable = new Runnable() {
                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(AddTimeActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);

                            // Wraps the result map under SDK_PAY_FLAG so that mHandler handles it
                            // on the main thread.
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };
                    // 必须异步调用
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                } else if (payType.equals("1")) {
                    //微信支付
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

    private void WXPay(RechargeBean.PdBean pdBean) {
        // Fills the request from the server's prepay fields; packageValue is fixed, and the app id
        // matches the one used in initController.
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so that no loading dialog outlives the activity.
        dissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        dissLoadingDialog();
        // A pay result code stored in the "User" preferences: 1 reports success, 2 or 3 report
        // failure, and any other non-zero value is only reset.
        int resultCode = SharedPrefusUtil.getValue(this, "User", "2017070407641615", 0);
        if (resultCode != 0) {
            switch (resultCode) {
                case 1:
                    payBack("1");
                    break;
                case 2:
                case 3:
                    payBack("0");
                    break;
            }
            // Reset to 0 so the same result is not reported again on the next resume.
            SharedPrefusUtil.putValue(this, "User", "2017070407641615", 0);
        }
    }

    @Override
    public void onClick(View v) {
        // Each row checks its own box, clears the other two and sets the matching payType.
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
        }
    }
}
