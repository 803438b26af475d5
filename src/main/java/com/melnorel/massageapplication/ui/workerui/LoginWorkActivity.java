/*
 * Signs a worker in by phone and password, or through QQ authorization, and stores the returned
 * profile before opening the worker main screen. Every request fills the one shared hashMap,
 * clearing it first, and reports back through HttpNetRequest.CallBack. A password login that
 * succeeds also binds the JPush registration id to the returned apptoken. A failed password login
 * whose error text carries an apptoken instead offers to continue to the upload step with that
 * token saved. For QQ, the SDK result comes back through onActivityResult into BaseUiListener,
 * which saves the openid and access token and then calls qqLoginRequest.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.UserWorkBean;
import com.melnorel.massageapplication.ui.WorkerMainActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.JfUtility;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 技师登录
 */

public class LoginWorkActivity extends BaseActivity {

    @BindView(R.id.wx_login)
    ImageView wxLogin;
    @BindView(R.id.qq_login)
    ImageView qqLogin;
    @BindView(R.id.btn_regist)
    TextView btnRegist;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_find_pwd)
    TextView btnFindPwd;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    private Tencent tencent;
    /**
     * Kept in a field because onActivityResult must hand the same listener back to the Tencent
     * SDK; it stays null until the QQ button has been pressed once.
     */
    private BaseUiListener uiListener;
    /**
     * Set only in BaseUiListener.onComplete, and qqLoginRequest reads them, so that request must
     * run after a completed QQ authorization.
     */
    private String openID;
    private String accessToken;
    private HashMap hashMap;
    private Gson gson;
    private UserInfo userInfo;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {

        // 初始化QQ登录
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // One map serves the login, QQ login and JPush bind requests, so each of those methods
        // clears it before putting its own parameters.
        hashMap = new HashMap();
        gson = new Gson();
        llContent.setVisibility(View.GONE);
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        //微信登录
        wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog("请稍候", true);
                // No callback is registered here for the WeChat answer. The waiting dialog shown
                // above is closed by onResume once this screen is visible again.
                IWXAPI api = WXAPIFactory.createWXAPI(LoginWorkActivity.this, "YOUR_WECHAT_APP_ID", true);
                api.registerApp("YOUR_WECHAT_APP_ID");
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                api.sendReq(req);
            }
        });
        //QQ登录
        qqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog("请稍候", true);
                // A new listener is made for each press and stored so that onActivityResult
                // forwards the QQ result to the listener of the latest attempt.
                uiListener = new BaseUiListener();
                tencent.login(LoginWorkActivity.this, "all", uiListener);

            }
        });

    }

    @OnClick({R.id.btn_regist, R.id.btn_login, R.id.btn_find_pwd})
    public void onViewClicked(View view) {
        // Register and forgot-password only open other screens, while login validates the fields
        // before any network call.
        switch (view.getId()) {
            case R.id.btn_regist:
                openActivity(RegistActivity.class);
                break;
            case R.id.btn_login:
                // Checks run in order, and only the first failure is shown: either field empty,
                // then phone format via JfUtility.isPhoneNumber, then password length.
                if (etPhone.getText().length() <= 0 || etPwd.getText().length() <= 0) {
                    showToast("用户名或密码不能为空");
                } else {
                    if (!JfUtility.isPhoneNumber(etPhone.getText().toString()))
                        showToast("请输入正确的手机号");
                    else {
                        // A valid phone with the password "12345" has length 5 and gets the
                        // minimum-length toast, while "123456" passes and sends the request.
                        if (etPwd.getText().length() >= 6) {
                            loginRequest();
                        } else
                            showToast("用户密码最少为6位");
                    }
                }
                break;
            case R.id.btn_find_pwd:
                Bundle bundle = new Bundle();
                // ForgetPwdActivity receives type "1" in its bundle.
                bundle.putString("type", "1");
                openActivity(ForgetPwdActivity.class, bundle);
                break;
        }
    }

    /**
     * 弹窗
     */
    private void showSimpleDialog(final String token) {
        // Shown only from loginRequest's onError when the server's error text carries an apptoken.
        // Cancel just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("提示");
        builder.setMessage("您的资料审核不通过，请上传资料进行审核");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The token is written to the "Work" store before RegistStepActivity opens, so it
                // is already saved when that screen starts.
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "apptoken", token);
                openActivity(RegistStepActivity.class, new Bundle());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 绑定极光
     */
    private void bindJpush(final String apptoken) {
        // Stores this device's JPush registration id and posts it with the apptoken and flag "0".
        // The outcome is only logged, so login goes on whether or not the bind succeeds.
        String RegistrationID = JPushInterface.getRegistrationID(getApplication());
        SharedPrefusUtil.putValue(this, "Work", "RegistrationID", RegistrationID);
        // Clears the shared map, which at this point still holds the phone and password from
        // loginRequest.
        hashMap.clear();
        hashMap.put("apptoken", apptoken);
        hashMap.put("registration_id", RegistrationID);
        hashMap.put("flag", "0");
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/editalias.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Log.e("main", "绑定失败！" + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Log.e("main", "绑定成功！" );
            }

            @Override
            public void onFailure(String failMsg) {
                Log.e("main", "绑定失败！" + failMsg);
            }
        });
        request.request();
    }

    /**
     * Posts the phone and the Md5 of the password. A success saves the profile and moves to the
     * worker main screen, while an error either offers the upload dialog or shows the message.
     */
    private void loginRequest() {
        hashMap.clear();
        hashMap.put("phone", etPhone.getText().toString());
        // The same Md5 value is saved as jspwd on success, so the stored value matches what was
        // sent.
        hashMap.put("password", JfUtility.Md5(etPwd.getText().toString()));
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/login.do", hashMap);
        showLoadingDialog("登录中...", false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                // The token is cut out of the raw error text rather than parsed as JSON. For
                // example, text ending in "apptoken":"abc"} splits into a tail of abc"}, and
                // dropping its last 2 characters leaves abc.
                if (errorMsg.contains("apptoken")) {
                    // The text must contain the exact sequence "apptoken":" for str[1] to exist,
                    // and the token must be followed by exactly two closing characters.
                    String[] str = errorMsg.split("\"apptoken\":" +
                            "\"");

                    String token = str[1];
                    token = token.substring(0, token.length() - 2);
                    Log.d("testtt", "onClick: token received");
                    showSimpleDialog(token);
                } else {
                    showToast(errorMsg);
                }
                // Runs on both branches, so the dialog shown before the request is closed whether
                // or not the upload dialog appears.
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                UserWorkBean workBean = gson.fromJson(result.toString(), UserWorkBean.class);
                // The bind gets the new token straight from the response, so it does not depend on
                // the saves below.
                bindJpush(workBean.getPd().getApptoken());
                // Each field under the response's pd object goes into the "Work" preferences, and
                // the same keys are written by qqLoginRequest.
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "userid", workBean.getPd().getUserid());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "phone", workBean.getPd().getPhone());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "face", workBean.getPd().getFace());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "name", workBean.getPd().getName());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "name", workBean.getPd().getName());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "apptoken", workBean.getPd().getApptoken());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "no", workBean.getPd().getNo());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "acount", workBean.getPd().getAccount());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "star", workBean.getPd().getStar());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "flag", workBean.getPd().getFlag());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "address", workBean.getPd().getAddress());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "lon", workBean.getPd().getLon());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "lat", workBean.getPd().getLat());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "status", workBean.getPd().getStatus());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "brower", workBean.getPd().getBrower());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "ordernum", workBean.getPd().getOrdernum());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "attitude", workBean.getPd().getAttitude());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "speed", workBean.getPd().getSpeed());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "skill", workBean.getPd().getSkill());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "look", workBean.getPd().getLook());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "talk", workBean.getPd().getTalk());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "introduce", workBean.getPd().getIntroduce());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "worktm", workBean.getPd().getWorktm());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jsopenID", workBean.getPd().getOpenid());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "collect", workBean.getPd().getCollect());
                // Records the account and Md5 password exactly as typed in the two fields.
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jsaccount", etPhone.getText().toString());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jspwd", JfUtility.Md5(etPwd.getText().toString()));
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "APP", "usertype", "1");
                // finish() removes the login screen from the back stack after the main screen is
                // opened.
                openActivity(WorkerMainActivity.class);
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

    /**
     * QQ登录
     */
    private void qqLoginRequest() {
        // Exchanges the QQ access token and openid for the same worker profile that password login
        // returns. The QQ access token is sent under the key "apptoken".
        hashMap.clear();
        hashMap.put("apptoken", accessToken);
        hashMap.put("openid", openID);
        showLoadingDialog("正在登录", true);
        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/txjlogin.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Both this branch and the failure branches close the dialog first, because this
                // request opened a new one of its own.
                dissLoadingDialog();
                UserWorkBean workBean = gson.fromJson(result.toString(), UserWorkBean.class);
                // Saves the same keys as password login but without calling bindJpush. The
                // jsaccount and jspwd values below come from whatever the text fields hold at that
                // moment.
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "userid", workBean.getPd().getUserid());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "phone", workBean.getPd().getPhone());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "face", workBean.getPd().getFace());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "name", workBean.getPd().getName());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "apptoken", workBean.getPd().getApptoken());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "no", workBean.getPd().getNo());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "acount", workBean.getPd().getAccount());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "star", workBean.getPd().getStar());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "flag", workBean.getPd().getFlag());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "address", workBean.getPd().getAddress());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "lon", workBean.getPd().getLon());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "lat", workBean.getPd().getLat());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "status", workBean.getPd().getStatus());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "brower", workBean.getPd().getBrower());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "ordernum", workBean.getPd().getOrdernum());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "attitude", workBean.getPd().getAttitude());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "speed", workBean.getPd().getSpeed());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "skill", workBean.getPd().getSkill());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "look", workBean.getPd().getLook());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "talk", workBean.getPd().getTalk());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "introduce", workBean.getPd().getIntroduce());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "worktm", workBean.getPd().getWorktm());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jsopenID", workBean.getPd().getOpenid());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "collect", workBean.getPd().getCollect());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jsaccount", etPhone.getText().toString());
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jspwd", JfUtility.Md5(etPwd.getText().toString()));
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "APP", "usertype", "1");
                openActivity(WorkerMainActivity.class);
                finish();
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
     * 授权监听
     */
    private class BaseUiListener implements IUiListener {
        /**
         * Receives the QQ result as a JSONObject. It saves openid, access_token and expires_in to
         * "Work", hands them to the Tencent instance, and then starts the server login.
         */
        @Override
        public void onComplete(Object o) {
            showToast("授权成功");
            JSONObject obj = (JSONObject) o;
            try {
                openID = obj.getString("openid");
                accessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jsopenID", openID);
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jsaccessToken", accessToken);
                SharedPrefusUtil.putValue(LoginWorkActivity.this, "Work", "jsexpires", expires);
                tencent.setOpenId(openID);
                tencent.setAccessToken(accessToken, expires);
                qqLoginRequest();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            showToast("授权失败");
        }

        @Override
        public void onCancel() {
            showToast("授权取消");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ登录的请求码
        if (requestCode == 11101) {
            // Only this request code is forwarded to the Tencent SDK, which then calls
            // uiListener's onComplete, onError or onCancel.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes any loading dialog still showing when the activity is destroyed.
        dissLoadingDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the dialog opened before the WeChat or QQ screens took over, once this activity
        // is in the foreground again.
        dissLoadingDialog();
    }
}
