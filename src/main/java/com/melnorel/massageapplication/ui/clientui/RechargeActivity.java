/*
 * Takes a top-up amount and a payment method, asks the server to create a recharge order, then
 * passes the returned order data to the WeChat SDK or to Alipay's PayTask. It reports the outcome
 * back to the server through payBack. The chosen method lives in rechargeType, which the row click
 * handler sets and which both the button check and the server response read. The Alipay path runs
 * the blocking pay call on a worker thread and hands its result to mHandler on the main thread.
 * onResume also reports any payment result code saved in preferences and then clears it, and every
 * report names the order that the recharge response stored in Bean.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.melnorel.massageapplication.bean.RechargeBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.melnorel.massageapplication.utils.alipayutils.AuthResult;
import com.melnorel.massageapplication.utils.alipayutils.PayResult;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 充值界面
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * App id passed to createWXAPI, to registerApp and to each PayReq built in WXPay.
     */
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    /**
     * Used only as a preferences key under "User" holding a saved payment result code, which
     * onResume reads and resets; it is not sent anywhere in this class.
     */
    private static final String ALI_APP_ID = "YOUR_ALIPAY_APP_ID";

    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.et_money)
    EditText etMoney;
    @BindView(R.id.cb_wx)
    CheckBox cbWx;
    @BindView(R.id.rl_wepay)
    RelativeLayout rlWepay;
    @BindView(R.id.cb_ali)
    CheckBox cbAli;
    @BindView(R.id.rl_alipay)
    RelativeLayout rlAlipay;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;

    /**
     * Selected payment method: 0 means none chosen, 1 WeChat, 2 Alipay; it is sent as the paytype
     * field and picks the branch taken on the recharge response.
     */
    private int rechargeType = 0;

    /**
     * Request parameters shared by rechargeRequest and payBack. payBack clears it first, but
     * rechargeRequest only overwrites its own three keys, so the no and status entries left by an
     * earlier payBack go out with the next recharge request.
     */
    private HashMap hashMap;
    private IWXAPI msgApi;
    /**
     * Order data from the last successful recharge response; payBack reads its order number, so it
     * must be set before any report is sent.
     */
    private RechargeBean.PdBean Bean;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_recharge);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        // The checkboxes only mirror the choice; clicks on the surrounding rows set them in
        // onClick together with rechargeType.
        cbWx.setEnabled(false);
        cbAli.setEnabled(false);
    }

    @Override
    public void initController() {
        // Created once per activity; WXPay sends every payment request through this instance.
        msgApi = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        msgApi.registerApp(WX_APP_ID);
    }

    /**
     * Reports the outcome for the order held in Bean to the payback endpoint. status is "1" for
     * success and "0" otherwise, and the same value picks the toast shown once the server answers
     * with success.
     */
    private void payBack(String status) {
        // Cleared first so the money and paytype entries from the recharge request are not sent
        // with the report.
        hashMap.clear();
        String token = SharedPrefusUtil.getValue(RechargeActivity.this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("no", Bean.getNo());
        hashMap.put("status", status);

        HttpNetRequest request = new HttpNetRequest(RechargeActivity.this, "http://203.0.113.10:8080/massage/appuser/payback", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                if (status.equals("1")) {

                    showToast("充值成功");
                } else {
                    showToast("充值失败");
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    private void WXPay(RechargeBean.PdBean pdBean) {
        PayReq request = new PayReq();
        request.appId = WX_APP_ID;
        request.partnerId = pdBean.getPartnerid();
        request.prepayId = pdBean.getPrepayid();
        // Fixed package value; every other field is copied unchanged from the server's order data.
        request.packageValue = "Sign=WXPay";
        request.nonceStr = pdBean.getNonce_str();
        request.timeStamp = pdBean.getTimestamp();
        request.sign = pdBean.getSign();
        msgApi.sendReq(request);
    }


    @Override
    public void initListener() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(RecordActivity.class);
            }
        });
        rlAlipay.setOnClickListener(this);
        rlWepay.setOnClickListener(this);
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The length check runs before parsing so an empty field never reaches
                // parseDouble. For example, "0" gets the enter-amount prompt, while "50" with
                // rechargeType still 0 gets the choose-method prompt.
                if (etMoney.getText().length() > 0 && Double.parseDouble(etMoney.getText().toString()) > 0) {
                    if (rechargeType != 0) {
                        rechargeRequest();
                    } else {
                        showToast("请选择支付方式");
                    }
                } else {
                    showToast("请输入充值金额");
                }

            }
        });
    }

    /**
     * 检查保存的支付结果并回报服务端，然后清除该结果
     */
    @Override
    protected void onResume() {
        super.onResume();
        int resultCode = 0;
        // The saved code is read under the ALI_APP_ID key. 1 is reported as success, 2 or 3 as
        // failure, and any other non-zero code is cleared without a report.
        resultCode = (int) SharedPrefusUtil.getValue(this, "User", ALI_APP_ID, 0);
        if (resultCode != 0) {
            if (resultCode == 1) {
                payBack("1");
            } else if (resultCode == 2 || resultCode == 3) {
                payBack("0");
            }
            // Reset to 0 so each saved result is reported only once, even across later resumes.
            SharedPrefusUtil.putValue(this, "User", ALI_APP_ID, 0);
        }
    }

    /**
     * Creates a recharge order on the server with the entered amount and method, then starts the
     * matching payment flow from the response.
     */
    private void rechargeRequest() {
        String token = SharedPrefusUtil.getValue(RechargeActivity.this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("money", etMoney.getText().toString());
        hashMap.put("paytype", rechargeType + "");

        HttpNetRequest request = new HttpNetRequest(RechargeActivity.this, "http://203.0.113.10:8080/massage/appuser/recharge.do", hashMap);

        // The loading dialog cannot be cancelled; each of the three callbacks dismisses it.
        showLoadingDialog("正在充值", false);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {

                RechargeBean rechargeBean = new Gson().fromJson(result.toString(), RechargeBean.class);
                RechargeBean.PdBean pdBean = rechargeBean.getPd();
                RSA_PRIVATE = pdBean.getPvkey();
                // Stored before payment starts so that payBack, reached later from mHandler or
                // onResume, names this order.
                Bean = rechargeBean.getPd();
                dissLoadingDialog();
                if (rechargeType == 1) {
                    WXPay(pdBean);
                } else if (rechargeType == 2) {
                    final String orderInfo = pdBean.getOrderinfo();
                    // payV2 blocks until the Alipay flow ends, so it runs off the main thread; its
                    // result map reaches mHandler as an SDK_PAY_FLAG message.
                    Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(RechargeActivity.this);
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = SDK_PAY_FLAG;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
                dissLoadingDialog();
            }
        });
        request.request();
    }

    @Override
    public void onClick(View v) {
        // Each row click checks its own box, unchecks the other and sets rechargeType, so at most
        // one method is marked at a time.
        switch (v.getId()) {
            case R.id.rl_alipay:
                cbWx.setChecked(false);
                cbAli.setChecked(true);
                rechargeType = 2;
                break;
            case R.id.rl_wepay:
                cbWx.setChecked(true);
                cbAli.setChecked(false);
                rechargeType = 1;
                break;
        }
    }

    /**
     * Filled from the pvkey field of the recharge response.
     */
    public String RSA_PRIVATE = "";
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // Any status other than the success code is reported to the server as "0".
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        payBack("1");
                    } else {
                        payBack("0");
                    }
                    break;
                }
                // The authorization branch shows the auth code in a toast in both outcomes and
                // reports "1" only when both checks pass.
                case SDK_AUTH_FLAG: {
                    @SuppressWarnings("unchecked")
                    AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    // 判断resultStatus 为“9000”且result_code
                    // 为“200”则代表授权成功
                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Toast.makeText(RechargeActivity.this,
                                "授权成功\n" + String.format("authCode:%s", authResult.getAuthCode()), Toast.LENGTH_SHORT)
                                .show();
                        payBack("1");
                    } else {
                        // 其他状态值则为授权失败
                        Toast.makeText(RechargeActivity.this,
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
}
