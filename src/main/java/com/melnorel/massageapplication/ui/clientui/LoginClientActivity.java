/*
 * Signs a customer in by phone and password, by QQ, or by sending a WeChat authorization request.
 * Phone login checks the fields and posts the phone with an MD5 of the password. QQ login goes
 * through the SDK authorization, then a profile fetch, then a server call with the QQ openid and
 * token. Both server success handlers run the same steps: parse the reply into UserClientBean,
 * register the push registration ID against the returned apptoken, copy the profile into the
 * "User" preferences, and mark the user type as customer. They then either close this screen or
 * open the client main screens; openID and accessToken carry the QQ credentials from the
 * authorization callback to that server call.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.os.Bundle;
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
import com.melnorel.massageapplication.bean.UserClientBean;
import com.melnorel.massageapplication.ui.ClientMainActivity;
import com.melnorel.massageapplication.ui.workerui.ForgetPwdActivity;
import com.melnorel.massageapplication.ui.workerui.RegistActivity;
import com.melnorel.massageapplication.utils.ActivityManager;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.JfUtility;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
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
 * 顾客登录
 */
public class LoginClientActivity extends BaseActivity {


    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.btn_login)
    Button btnLogin;
    @BindView(R.id.btn_regist)
    TextView btnRegist;
    @BindView(R.id.btn_find_pwd)
    TextView btnFindPwd;
    @BindView(R.id.qq_login)
    ImageView qqLogin;
    @BindView(R.id.wx_login)
    ImageView wxLogin;

    /**
     * Created once in initView; the QQ click handler logs in through it, and the authorization
     * callback sets the openid and token on it before the profile fetch.
     */
    private Tencent tencent;
    private UserInfo userInfo;
    /**
     * Kept as a field because onActivityResult must pass the listener back to the SDK; each QQ
     * click replaces it with a new one.
     */
    private BaseUiListener uiListener;
    /**
     * Filled by BaseUiListener.onComplete and read by qqLoginRequest; both stay null until a QQ
     * authorization completes.
     */
    private String openID;
    private String accessToken;

    /**
     * One shared map that loginRequest, qqLoginRequest and bindJpush each clear and refill before
     * building their request.
     */
    private HashMap hashMap;
    private Gson gson;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initView() {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        hashMap = new HashMap();
        gson = new Gson();
        llContent.setVisibility(View.VISIBLE);
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {

        /**
         * 微信登录
         */
        wxLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is cancelable; it is dismissed in onActivityResult or onPause.
                showLoadingDialog("请稍候",true);
                IWXAPI api = WXAPIFactory.createWXAPI(LoginClientActivity.this, "YOUR_WX_APP_ID", true);
                api.registerApp("YOUR_WX_APP_ID");

                SendAuth.Req req = new SendAuth.Req();
                // The snsapi_userinfo scope asks WeChat for access to the user's profile, not only
                // an identity.
                req.scope = "snsapi_userinfo";
                api.sendReq(req);

                // sendReq only dispatches the request, so this check runs at once on the click: if
                // "loginstatu" already reads "1", it is reset to "0" and the screen closes.
                if (SharedPrefusUtil.getValue(LoginClientActivity.this, "User", "loginstatu", "0").equals("1")) {
                    SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "loginstatu", "0");
                    finish();
                }
            }
        });

        /**
         * QQ登录
         */
        qqLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoadingDialog("请稍候",true);

                uiListener = new BaseUiListener();
                // The outcome comes back through onActivityResult, which hands it to the listener
                // created just above.
                tencent.login(LoginClientActivity.this, "all", uiListener);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Runs for every result, not only QQ ones, so a dialog from either login button is cleared
        // when any launched screen returns.
        dissLoadingDialog();

        // QQ登录授权返回
        if (requestCode == 11101) {
            // Lets the SDK parse the returned data and call onComplete, onError or onCancel on the
            // listener from the last QQ click.
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }

        super.onActivityResult(requestCode, resultCode, data);
    }


    @OnClick({R.id.btn_login, R.id.btn_regist, R.id.btn_find_pwd})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                // The checks run in order, and the first failure shows a toast and returns: empty
                // fields, then phone format, then password length. For example, a valid phone with
                // "12345" fails only the last check, while "123456" passes.
                if (etPhone.getText().length() <= 0 || etPwd.getText().length() <= 0) {
                    showToast("用户名或密码不能为空");
                    return;
                }

                if (!JfUtility.isPhoneNumber(etPhone.getText().toString())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                if (etPwd.getText().length() < 6) {
                    showToast("用户密码最少为6位");
                    return;
                }

                loginRequest();
                break;
            case R.id.btn_regist:
                openActivity(RegistActivity.class);
                break;
            case R.id.btn_find_pwd:
                Bundle bundle = new Bundle();
                // ForgetPwdActivity receives type "0", the same value this class stores as the
                // customer usertype.
                bundle.putString("type", "0");
                openActivity(ForgetPwdActivity.class, bundle);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定极光推送Registration ID
     */
    private void bindJpush(String apptoken) {
        // The registration ID comes from the push SDK and is cached under "User" before the server
        // call, so it is saved even if binding fails.
        String RegistrationID = JPushInterface.getRegistrationID(getApplication());
        SharedPrefusUtil.putValue(this, "User", "RegistrationID", RegistrationID);

        // bindJpush is called from inside the login success callbacks, after their requests have
        // returned, and reuses the same map field.
        hashMap.clear();
        hashMap.put("apptoken", apptoken);
        hashMap.put("registration_id", RegistrationID);
        hashMap.put("flag", "0");

        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/editalias.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            // The binding outcome is only logged; the caller does not wait for it and carries on
            // with storing the profile.
            @Override
            public void onError(String errorMsg) {
                Log.e("main", "绑定失败！" + errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                Log.e("main", "绑定成功！");
            }

            @Override
            public void onFailure(String failMsg) {
                Log.e("main", "绑定失败！" + failMsg);
            }
        });
        request.request();
    }

    /**
     * QQ登录接口
     */
    private void qqLoginRequest(String nickname, String face) {
        // Sends the openid and access token kept from authorization; nickname and face are added
        // only when they are non-null, so a failed profile read can send just the two credentials.
        hashMap.clear();
        hashMap.put("apptoken", accessToken);
        hashMap.put("openid", openID);
        if (nickname != null) {
            hashMap.put("nickname", nickname);
        }
        if (face != null) {
            hashMap.put("face", face);
        }
        showLoadingDialog("正在登录", true);

        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/txulogin.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                // Every stored field comes from the pd part of the parsed reply; the push binding
                // starts with the new apptoken before the preferences are written.
                UserClientBean userClientBean = gson.fromJson(result.toString(), UserClientBean.class);
                //绑定极光推送
                bindJpush(userClientBean.getPd().getApptoken());

                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "apptoken", userClientBean.getPd().getApptoken());//用户验证
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "userid", userClientBean.getPd().getUserid());//用户ID
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "phone", userClientBean.getPd().getPhone());//电话
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "face", userClientBean.getPd().getFace());//头像
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "name", userClientBean.getPd().getName());//姓名
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "nickname", userClientBean.getPd().getNickname());//昵称
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "acount", userClientBean.getPd().getAcount());//余额
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "sex", userClientBean.getPd().getSex());//性别
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "birthday", userClientBean.getPd().getBirthday());//生日
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "status", userClientBean.getPd().getStatus());//状态
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "no", userClientBean.getPd().getNo());
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khopenID", userClientBean.getPd().getOpenid());//open id
                // The account is taken from the phone field and the password is stored as its MD5,
                // the same form loginRequest sends.
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khaccount", etPhone.getText().toString());//手机号
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khpwd", JfUtility.Md5(etPwd.getText().toString()));//密码

                // Records the signed-in role in the separate "APP" preference file, where "0"
                // means customer.
                SharedPrefusUtil.putValue(LoginClientActivity.this, "APP", "usertype", "0");//0顾客

                // When "loginstatu" is "1", the flag is reset and only this screen finishes.
                // Otherwise ClientMainActivity and NearWorkerActivity are both started before
                // ActivityManager's exit is called.
                if (SharedPrefusUtil.getValue(LoginClientActivity.this, "User", "loginstatu", "0").equals("1")) {
                    SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "loginstatu", "0");
                    finish();
                } else {
                    openActivity(ClientMainActivity.class);
                    startActivity(new Intent(LoginClientActivity.this, NearWorkerActivity.class));
                    ActivityManager.getInstance().exit();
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
     * 登录接口
     */
    private void loginRequest() {
        // Sends the phone and an MD5 of the password; the same MD5 is later stored as "khpwd", so
        // the plain password is put in neither the map nor the preferences.
        hashMap.clear();
        hashMap.put("phone", etPhone.getText().toString());
        hashMap.put("password", JfUtility.Md5(etPwd.getText().toString()));

        HttpNetRequest request = new HttpNetRequest(this, "http://203.0.113.10:8080/massage/appuser/loginByNAP.do", hashMap);
        // Not cancelable, unlike the social-login dialogs, so it stays until a callback or onPause
        // dismisses it.
        showLoadingDialog("登录中...", false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                // Same steps as the QQ success handler: parse, bind push, store the profile, set
                // usertype, then branch on "loginstatu".
                UserClientBean userClientBean = gson.fromJson(result.toString(), UserClientBean.class);
                //绑定极光推送
                bindJpush(userClientBean.getPd().getApptoken());

                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "apptoken", userClientBean.getPd().getApptoken());//用户验证
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "userid", userClientBean.getPd().getUserid());//用户ID
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "phone", userClientBean.getPd().getPhone());//电话
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "face", userClientBean.getPd().getFace());//头像
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "name", userClientBean.getPd().getName());//姓名
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "nickname", userClientBean.getPd().getNickname());//昵称
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "acount", userClientBean.getPd().getAcount());//余额
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "sex", userClientBean.getPd().getSex());//性别
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "birthday", userClientBean.getPd().getBirthday());//生日
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "status", userClientBean.getPd().getStatus());//状态
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "no", userClientBean.getPd().getNo());
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khopenID", userClientBean.getPd().getOpenid());//open id
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khaccount", etPhone.getText().toString());//手机号
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khpwd", JfUtility.Md5(etPwd.getText().toString()));//密码

                SharedPrefusUtil.putValue(LoginClientActivity.this, "APP", "usertype", "0");//0顾客

                if (SharedPrefusUtil.getValue(LoginClientActivity.this, "User", "loginstatu", "0").equals("1")) {
                    SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "loginstatu", "0");
                    finish();
                } else {
                    openActivity(ClientMainActivity.class);
                    startActivity(new Intent(LoginClientActivity.this, NearWorkerActivity.class));
                    ActivityManager.getInstance().exit();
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
    protected void onPause() {
        super.onPause();
        // Dismissing on pause keeps a loading dialog from staying up while another screen, such as
        // an authorization screen, is in front.
        dissLoadingDialog();
    }


    /**
     * Receives the QQ authorization result and chains into the profile fetch and then the server
     * login.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            showToast("授权成功");
            // The response is cast to JSONObject. If openid, access_token or expires_in is
            // missing, the JSONException is printed and nothing further happens, so no server
            // login is attempted.
            JSONObject obj = (JSONObject) response;

            try {
                openID = obj.getString("openid");
                accessToken = obj.getString("access_token");
                String expires = obj.getString("expires_in");

                // The credentials are saved under "User" and set on the SDK instance before
                // getQQToken, because the profile request is built from that token.
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khopenID", openID);
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khaccessToken", accessToken);
                SharedPrefusUtil.putValue(LoginClientActivity.this, "User", "khexpires", expires);

                tencent.setOpenId(openID);
                tencent.setAccessToken(accessToken, expires);

                QQToken qqToken = tencent.getQQToken();
                userInfo = new UserInfo(getApplicationContext(), qqToken);
                userInfo.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        JSONObject jb = (JSONObject) response;

                        // Both start as null. A failed read leaves that field and any later one
                        // null: a missing nickname also skips the face read, while a missing face
                        // keeps the nickname. qqLoginRequest then leaves out whichever is null.
                        String nickname = null;
                        String face = null;
                        try {
                            nickname = jb.getString("nickname");
                            face = jb.getString("figureurl_qq_2");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        qqLoginRequest(nickname, face);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        // Profile errors and cancels are only logged; qqLoginRequest is not called
                        // and no toast is shown.
                        Log.e(TAG, "登录失败" + uiError.toString());
                    }

                    @Override
                    public void onCancel() {
                        Log.e(TAG, "登录取消");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError uiError) {
            // Authorization failure or cancel only shows a toast; onActivityResult has already
            // dismissed the dialog before the SDK calls this.
            showToast("授权失败");
        }

        @Override
        public void onCancel() {
            showToast("授权取消");
        }
    }
}
