/*
 * Registers a new account as a client or as a worker from a phone number, a password and an SMS
 * code. The radio group sets registerType, and the submit button runs a chain of input checks
 * before it chooses the endpoint. A client registration stores the returned token, then logs in at
 * once with the same phone and password, saves the profile and opens the client home screens. A
 * worker registration stores its token under the worker prefs and moves on to RegistStepActivity.
 * A 60-second countdown locks the send-code button after each successful send.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.UserClientBean;
import com.melnorel.massageapplication.ui.ClientMainActivity;
import com.melnorel.massageapplication.ui.clientui.NearWorkerActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.JfUtility;
import com.melnorel.massageapplication.utils.SMSBroadcastReceiver;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity {
    private static final String ACTION = "android.provider.Telephony.SMS_RECEIVED";
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.rb_client)
    RadioButton rbClient;
    @BindView(R.id.rb_worker)
    RadioButton rbWorker;
    @BindView(R.id.rg_select)
    RadioGroup rgSelect;
    @BindView(R.id.cb_agreed)
    CheckBox cbAgreed;
    @BindView(R.id.btn_step)
    Button btnStep;
    @BindView(R.id.tv_sendCode)
    TextView tvSendCode;

    private HashMap hashMap;
    /**
     * Countdown that locks the send-code text for 60 seconds after a code is sent, ticking once
     * per second.
     */
    private sendCountDownTimer timer;
    /**
     * Holds the "result" string from the send-code response.
     */
    private String codechach;
    private Gson gson;
    /**
     * 0 for a client account, 1 for a worker.
     */
    private int registerType = 0;
    private SMSBroadcastReceiver mSMSBroadcastReceiver;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_regist);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();
        timer = new sendCountDownTimer(60000, 1000);

        // Keeps the selected button in line with the default registerType of 0.
        rbClient.setChecked(true);
    }


    @Override
    public void initController() {

    }

    @Override
    public void initListener() {

        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (JfUtility.isPhoneNumber(etPhone.getText().toString())) {
                    sendCodeRequest();
                } else {
                    showToast("手机号码不正确");
                }
            }
        });

        rgSelect.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps the checked button to registerType. An id other than the two buttons leaves
                // it unchanged.
                int selectID=group.getCheckedRadioButtonId();
                switch (selectID){
                    case R.id.rb_worker:{
                        registerType=1;
                        break;
                    }
                    case R.id.rb_client:{
                        registerType=0;
                        break;
                    }
                }
            }
        });


    }

    /**
     * Extracts a 6-character code from an SMS text. It scans every run of digits and dots and
     * keeps the last run that is exactly 6 long, or returns an empty string if there is none. For
     * "12.5 then 987654" the runs are "12.5" and "987654", so it returns "987654". A run such as
     * "1.2345" also qualifies, because dots count.
     */
    public static String getDynamicPassword(String str) {

        Pattern continuousNumberPattern = Pattern.compile("[0-9\\.]+");
        Matcher m = continuousNumberPattern.matcher(str);
        String dynamicPassword = "";
        while (m.find()) {
            if (m.group().length() == 6) {
                dynamicPassword = m.group();
            }
        }
        return dynamicPassword;
    }

    /**
     * The checks run in a fixed order, and the first one that fails shows its toast: phone and
     * password non-empty, phone format, password at least 6 characters, code entered, agreement
     * ticked. Only then is the client or the worker request sent.
     */
    @OnClick(R.id.btn_step)
    public void onViewClicked() {
        if (etPhone.getText().length() > 0 && etPwd.getText().length() > 0) {

            if (JfUtility.isPhoneNumber(etPhone.getText().toString())) {

                if (etPwd.getText().length() >= 6) {

                    if (etCode.getText().length() > 0) {

                        if (cbAgreed.isChecked()) {
                            if (registerType==0){
                                registerClientRequest();
                            }else {
                                registerRequest();
                            }

                        } else {
                            showToast("未勾选使用协议");
                        }

                    } else {
                        showToast("请输入验证码");
                    }

                } else {
                    showToast("用户密码最少为6位");
                }

            } else {
                showToast("请输入正确的手机号");
            }

        } else {
            showToast("用户名或密码不能为空");
        }
    }

    /**
     * Worker registration. On success only the token is saved, under the Work prefs, and the next
     * step receives an empty Bundle that RegistStepActivity fills in.
     */
    private void registerRequest() {

        hashMap.clear();
        hashMap.put("phone", etPhone.getText().toString());
        // The password is sent only after passing through JfUtility.Md5. The login request below
        // applies the same step, so registration and login send the same value.
        hashMap.put("password", JfUtility.Md5(etPwd.getText().toString()));
        hashMap.put("code", etCode.getText().toString());

        showLoadingDialog("请稍后...", false);
        HttpNetRequest request = new HttpNetRequest(RegistActivity.this,
                "http://203.0.113.10:8080/massage/appuser/regists.do",
                hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {

                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                // A missing pd or apptoken is only logged, and the flow still goes on to the next
                // step.
                try {
                    SharedPrefusUtil.putValue(RegistActivity.this, "Work",
                            "apptoken", result.getJSONObject("pd").getString("apptoken"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                dissLoadingDialog();
                openActivity(RegistStepActivity.class, new Bundle());
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
                dissLoadingDialog();

            }
        });
        request.request();
    }

    /**
     * Client registration. On success it chains into loginClientRequest instead of leaving the
     * user to sign in.
     */
    private void registerClientRequest() {

        hashMap.clear();
        hashMap.put("phone", etPhone.getText().toString());
        hashMap.put("password", JfUtility.Md5(etPwd.getText().toString()));
        hashMap.put("code", etCode.getText().toString());

        showLoadingDialog("请稍后...", true);
        HttpNetRequest request = new HttpNetRequest(RegistActivity.this,
                "http://203.0.113.10:8080/massage/appuser/regist.do",
                hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {

                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // Saved first under the User prefs. loginClientRequest later overwrites it
                    // with the login token.
                    SharedPrefusUtil.putValue(RegistActivity.this, "User",
                            "apptoken", result.getJSONObject("pd").getString("apptoken"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dissLoadingDialog();
                loginClientRequest();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
                dissLoadingDialog();
            }
        });
        request.request();
    }

    /**
     * Logs the new client in with the same phone and hashed password, then copies each profile
     * field from the response into the User prefs.
     */
    private void loginClientRequest() {
        hashMap.clear();
        hashMap.put("phone", etPhone.getText().toString());
        hashMap.put("password", JfUtility.Md5(etPwd.getText().toString()));

        HttpNetRequest request = new HttpNetRequest(RegistActivity.this,
                "http://203.0.113.10:8080/massage/appuser/loginByNAP.do",
                hashMap);
        showLoadingDialog("登录中...", true);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                UserClientBean clientBean = gson.fromJson(result.toString(), UserClientBean.class);

                SharedPrefusUtil.putValue(RegistActivity.this, "User", "apptoken", clientBean.getPd().getApptoken());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "userid", clientBean.getPd().getUserid());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "phone", clientBean.getPd().getPhone());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "face", clientBean.getPd().getFace());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "name", clientBean.getPd().getName());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "nickname", clientBean.getPd().getNickname());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "acount", clientBean.getPd().getAcount());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "sex", clientBean.getPd().getSex());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "birthday", clientBean.getPd().getBirthday());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "status", clientBean.getPd().getStatus());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "no", clientBean.getPd().getNo());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "khopenID", clientBean.getPd().getOpenid());

                // The phone and the hashed password are kept as well, under the khaccount and
                // khpwd keys.
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "khaccount", etPhone.getText().toString());
                SharedPrefusUtil.putValue(RegistActivity.this, "User", "khpwd", JfUtility.Md5(etPwd.getText().toString()));

                // Marks the app as being in client mode. MsgActivity reads this key to choose
                // between the User and Work tokens.
                SharedPrefusUtil.putValue(RegistActivity.this, "APP", "usertype", "0");

                // Opens the client home and then NearWorkerActivity on top of it, and finishes
                // this screen so that back does not return to registration.
                openActivity(ClientMainActivity.class);
                startActivity(new Intent(RegistActivity.this, NearWorkerActivity.class));

                finish();


            }

            @Override
            public void onFailure(String failMsg) {

                showToast(failMsg);
                dissLoadingDialog();

            }
        });

        request.request();
    }


    //发送验证码
    private void sendCodeRequest() {

        // Sends the phone number as typed now. The click handler has already checked its format
        // before calling here.
        hashMap.put("phone", etPhone.getText().toString());
        HttpNetRequest request = new HttpNetRequest(RegistActivity.this,
                "http://203.0.113.10:8080/massage/appuser/sendsmscode.do",
                hashMap);
        showLoadingDialog("请稍后...", true);

        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                Toast.makeText(RegistActivity.this, errorMsg, Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                try {
                    codechach = result.getString("result");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Toast.makeText(RegistActivity.this, "发送成功", Toast.LENGTH_LONG).show();
                // The countdown starts only when the server reports success, so a failed send
                // leaves the button usable.
                timer.start();

            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                Toast.makeText(RegistActivity.this, failMsg, Toast.LENGTH_SHORT).show();

            }
        });

        request.request();
    }


    class sendCountDownTimer extends CountDownTimer {

        public sendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division of the remaining milliseconds, so 59,400 ms shows as 59s. The text
            // is disabled on every tick until onFinish.
            tvSendCode.setText(millisUntilFinished / 1000 + "s重新发送");
            tvSendCode.setEnabled(false);
        }

        @Override
        public void onFinish() {
            // Restores the original label and allows sending again once the 60 seconds have
            // passed.
            tvSendCode.setText("发送验证码");
            tvSendCode.setEnabled(true);

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the ticks from updating the views of a destroyed activity.
        if (timer != null) {
            timer.cancel();
        }

    }
}
