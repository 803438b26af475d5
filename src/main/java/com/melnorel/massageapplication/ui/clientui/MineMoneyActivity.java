/*
 * Shows the customer's account balance and opens RechargeActivity, YouHuiActivity, RefundActivity
 * or ExpendActivity from its buttons. Each time the screen resumes, it posts the stored apptoken
 * to the account endpoint, parses the reply into CUserInfoBean and writes the pd account value
 * into tvMoney.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.CUserInfoBean;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 账户余额
 */

public class MineMoneyActivity extends BaseActivity {


    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.btn_recharge)
    Button btnRecharge;
    @BindView(R.id.youhuiquan)
    TextView youhuiquan;
    @BindView(R.id.tv_refund)
    TextView tvRefund;
    @BindView(R.id.tv_expend)
    TextView tvExpend;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_money_tixian);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initController() {

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume, not once in initView, refreshes the balance after the user
        // returns from recharge or any other screen opened here.
        loadDatas();
    }

    @Override
    public void initListener() {
        btnRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(RechargeActivity.class);
            }
        });

        youhuiquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(YouHuiActivity.class);
            }
        });

        tvRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(RefundActivity.class);
            }
        });

        tvExpend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(ExpendActivity.class);
            }
        });
    }


    private void loadDatas(){
        HashMap<String, String> hashMap = new HashMap<>();
        // Falls back to "0" when no apptoken has been stored, and that value is still sent.
        String token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
        hashMap.put("apptoken",token);
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/uaccount.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                // Errors and failures only show a toast; tvMoney keeps whatever text it had
                // before.
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                CUserInfoBean infoBean = new Gson().fromJson(result.toString(), CUserInfoBean.class);
                CUserInfoBean.PdBean pdBean = infoBean.getPd();
                // Builds "¥" + account + "元"; for example, an account value of 25.5 shows as
                // "¥25.5元".
                tvMoney.setText("¥"+pdBean.getAccount()+"元");
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }
}
