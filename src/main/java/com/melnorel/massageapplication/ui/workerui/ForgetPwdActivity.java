/*
 * Resets a password through an SMS code. The send button checks the phone number, posts it to the
 * SMS endpoint and, on success, starts a 60-second countdown that disables the button and shows
 * the seconds left. Submit posts the phone, the entered code and the MD5 of the new password to
 * one of two endpoints chosen by the extras' "type", then closes the screen on success. Both
 * requests fill the same hashMap, so keys written by one call are still present in the next.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.JfUtility;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 */
public class ForgetPwdActivity extends BaseActivity {

    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.tv_send)
    TextView tvSend;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.et_newpwd)
    EditText etNewpwd;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    /**
     * Shared by both requests; put replaces equal keys, and "code" and "password" added by a
     * submit stay for later sends.
     */
    private HashMap hashMap;
    private Bundle bundle;
    /**
     * Filled from the SMS reply on a successful send.
     */
    private String codechach;
    private sendCountDownTimer timer;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_forget_pwd);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        bundle = getIntent().getExtras();
        // 60000 ms with 1000 ms ticks gives the 60-second resend lock.
        timer = new sendCountDownTimer(60000, 1000);
    }

    @Override
    public void initController() {
    }

    @Override
    public void initListener() {
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid numbers only get a toast; no request is made.
                if (JfUtility.isPhoneNumber(etPhone.getText().toString())) {
                    sendCodeRequest();
                }else {
                    showToast("手机号码不正确");
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitRequest();
            }
        });
    }

    /**
     * 发送验证码
     */
    private void sendCodeRequest() {
        hashMap.put("phone", etPhone.getText().toString());
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/sendsmscode.do", hashMap);
        // Every callback below closes this dialog before showing its message.
        showLoadingDialog("请稍后...", false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                Toast.makeText(ForgetPwdActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                try {
                    codechach = result.getString("result ");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Toast.makeText(ForgetPwdActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                // The countdown, and so the disabled send button, starts only after a successful
                // send.
                timer.start();
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                Toast.makeText(ForgetPwdActivity.this, failMsg, Toast.LENGTH_SHORT).show();
            }
        });
        request.request();
    }

    /**
     * 提交修改
     */
    private void submitRequest() {
        hashMap.put("phone", etPhone.getText().toString());
        hashMap.put("code", etCode.getText().toString());
        // The new password is sent as its MD5 hash from JfUtility.Md5.
        hashMap.put("password", JfUtility.Md5(etNewpwd.getText().toString()));
        String url;
        // "0" selects checksmscode.do; any other type selects checksmscodes.do.
        if (bundle.getString("type").equals("0"))
            url = "http://203.0.113.10:8080/massage/appuser/checksmscode.do";
        else
            url = "http://203.0.113.10:8080/massage/appuser/checksmscodes.do";
        HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                showToast("密码修改成功" + "\n" + "请登录");
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick updates the button after the activity is destroyed.
        timer.cancel();
    }

    /**
     * 验证码发送计时器
     */
    class sendCountDownTimer extends CountDownTimer {
        public sendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Whole seconds left, e.g. 59000 ms shows "59s重新发送".
            tvSend.setText(millisUntilFinished / 1000 + "s重新发送");
            tvSend.setEnabled(false);
        }

        @Override
        public void onFinish() {
            tvSend.setText("发送验证码");
            tvSend.setEnabled(true);
        }
    }

}
