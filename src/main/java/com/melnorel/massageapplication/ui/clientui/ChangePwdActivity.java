/*
 * Changes the signed-in user's password. The old password and the new one entered twice are
 * checked on the device; if they pass, both old and new are MD5-hashed and sent with the stored
 * app token. The user type saved in preferences decides which token store and which endpoint are
 * used. On success the matching login screen is opened and ActivityManager's exit is called.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.ui.workerui.LoginWorkActivity;
import com.melnorel.massageapplication.utils.ActivityManager;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.JfUtility;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 修改密码界面
 */

public class ChangePwdActivity extends BaseActivity {

    @BindView(R.id.et_pwd)
    EditText etPwd;
    @BindView(R.id.et_new_pwd1)
    EditText etNewPwd1;
    @BindView(R.id.et_new_pwd2)
    EditText etNewPwd2;
    @BindView(R.id.btn_step)
    Button btnStep;
    /**
     * Raw map reused for every request; each call overwrites the same three keys.
     */
    private HashMap hashMap;
    private String userType;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_change_pwd);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        // Defaults to an empty string when not stored, which sends the request down the worker
        // branch, since only "0" selects the client path.
        userType = SharedPrefusUtil.getValue(this, "APP", "usertype", "");
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        btnStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in field order and stop at the first problem. For example, a
                // 5-character current password gets the six-character message before the
                // new-password fields are looked at. Each field needs at least 6 characters, and
                // the two new entries must match exactly.
                if (etPwd.getText().length() > 0) {
                    if (etPwd.getText().length() > 5) {
                        if (etNewPwd1.getText().length() > 0) {
                            if (etNewPwd1.getText().length() > 5) {
                                if (etNewPwd2.getText().length() > 0) {
                                    if (etNewPwd2.getText().length() > 5) {
                                        if (etNewPwd1.getText().toString().equals(etNewPwd2.getText().toString())) {
                                            editPwdRequest();
                                        } else {
                                            showToast("两次输入密码不同");
                                        }
                                    }else {
                                        showToast("密码最少为6位");
                                    }
                                }else {
                                    showToast("请再次输入新密码");
                                }
                            }else {
                                showToast("密码最少为6位");
                            }
                        }else {
                            showToast("请输入新密码");
                        }
                    }else {
                        showToast("密码最少为6位");
                    }
                }else {
                    showToast("请输入当前密码");
                }
            }
        });
    }

    private void editPwdRequest(){
        // Only MD5 digests of the passwords go into the request, never the plain text.
        hashMap.put("password", JfUtility.Md5(etNewPwd1.getText().toString()));
        hashMap.put("oldpassword", JfUtility.Md5(etPwd.getText().toString()));
        String token;
        String url;
        // "0" marks a client account: its token comes from the "User" preferences and it uses
        // modifyPwd.do. Any other type reads the "Work" preferences and uses modifyPwds.do. A
        // missing token is sent as "0".
        if (userType.equals("0")) {
            token = SharedPrefusUtil.getValue(this, "User", "apptoken", "0");
            url = "http://203.0.113.10:8080/massage/appuser/modifyPwd.do";
        }else {
            token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
            url = "http://203.0.113.10:8080/massage/appuser/modifyPwds.do";
        }
        hashMap.put("apptoken", token);
        HttpNetRequest request = new HttpNetRequest(this, url, hashMap);
        // The listener is attached before request() is called, and every callback dismisses this
        // dialog.
        showLoadingDialog("正在修改密码", false);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("修改成功,请重新登录");
                // The login screen for the same user type is opened before ActivityManager's exit
                // is called.
                if (userType.equals("0")) {
                    openActivity(LoginClientActivity.class);
                    ActivityManager.getInstance().exit();
                }else {
                    openActivity(LoginWorkActivity.class);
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
}
