/*
 * Drives the settings screen. On start it chooses which stored account to use from the "usertype"
 * value in the "APP" preferences: "0" means the "User" group and a visible order-flow entry, and
 * anything else means the "Work" group. It then fetches a list of information articles once and
 * keeps three of them by name for the info rows. Tapping a row either opens another screen or
 * shows the matching text in InformationActivity, with a toast when that text never arrived.
 * Logout is a confirm dialog, then a logout request, then on success an unbind call, clearing that
 * preference group, opening LoginHomeActivity and closing every tracked activity.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.bean.ZiLiaoBean;
import com.melnorel.massageapplication.ui.workerui.LoginHomeActivity;
import com.melnorel.massageapplication.utils.ActivityManager;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SettingActivity extends BaseActivity {


    @BindView(R.id.btn_step)
    Button btnStep;
    @BindView(R.id.tv_flow)
    TextView tvFlow;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.tv_introduce)
    TextView tvIntroduce;
    @BindView(R.id.tv_feedback)
    TextView tvFeedback;
    @BindView(R.id.tv_about)
    TextView tvAbout;
    /**
     * One request map is shared by the info fetch, the logout and the unbind calls; each of them
     * clears it before filling it.
     */
    private HashMap hashMap;
    private Gson gson;
    /**
     * Holds every article received; the three String fields below stay null until a matching name
     * arrives.
     */
    private List<ZiLiaoBean.ListBean> datas;
    private String flow;
    private String about;
    private String introduce;
    /**
     * Read once in initView, so these values are still present after logout clears the preference
     * group they came from.
     */
    private String registrationID;
    private String token;
    private String userType;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_setting);
    }


    @Override
    public void initView() {
        datas = new ArrayList<>();
        gson = new Gson();
        hashMap = new HashMap();
        userType = SharedPrefusUtil.getValue(SettingActivity.this, "APP", "usertype", "");
        // A missing usertype reads as "" and takes the else branch, so it is treated as the "Work"
        // account and the order-flow row is hidden.
        if (userType.equals("0")) {
            tvFlow.setVisibility(View.VISIBLE);
            token = SharedPrefusUtil.getValue(SettingActivity.this, "User", "apptoken", "");
            registrationID = SharedPrefusUtil.getValue(SettingActivity.this, "User", "RegistrationID", "");
        } else {
            tvFlow.setVisibility(View.GONE);
            token = SharedPrefusUtil.getValue(SettingActivity.this, "Work", "apptoken", "");
            registrationID = SharedPrefusUtil.getValue(SettingActivity.this, "Work", "RegistrationID", "");
        }
    }

    @Override
    public void initController() {
        ziliaoRequest();
    }

    @Override
    public void initListener() {

    }

    //获取资料信息
    private void ziliaoRequest() {
        hashMap.clear();
        // The flag sent is the stored usertype again. The fallback "1" in the else branch is used
        // only when nothing is stored; for example, if usertype is missing, the "Work" token is
        // sent with flag "1".
        if (userType.equals("0")) {
            String token = SharedPrefusUtil.getValue(SettingActivity.this, "User", "apptoken", "");
            hashMap.put("flag", SharedPrefusUtil.getValue(SettingActivity.this, "APP", "usertype", "0"));
            hashMap.put("apptoken", token);
        } else {
            String token = SharedPrefusUtil.getValue(SettingActivity.this, "Work", "apptoken", "");
            hashMap.put("flag", SharedPrefusUtil.getValue(SettingActivity.this, "APP", "usertype", "1"));
            hashMap.put("apptoken", token);
        }
        hashMap.put("currentPage", "1");
        hashMap.put("showCount", "10");
        HttpNetRequest request = new HttpNetRequest(SettingActivity.this, "http://203.0.113.10:8080/massage/appuser/datums.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            // Errors and failures are ignored, so the article texts stay null and each row later
            // falls back to its toast.
            @Override
            public void onError(String errorMsg) {

            }

            @Override
            public void onSuccess(JSONObject result) {
                ZiLiaoBean ziLiaoBean = gson.fromJson(result.toString(), ZiLiaoBean.class);
                List<ZiLiaoBean.ListBean> listBeen = ziLiaoBean.getList();
                // Appends to the existing list; this is safe only because the fetch runs once,
                // from initController.
                datas.addAll(listBeen);
                for (int i = 0; i < datas.size(); i++) {
                    // Matching is by exact article name; if a name appears more than once, the
                    // last one in the list wins.
                    if (datas.get(i).getName().equals("下单流程")) {
                        flow = datas.get(i).getContent();
                    }
                    if (datas.get(i).getName().equals("服务流程介绍")) {
                        introduce = datas.get(i).getContent();
                    }
                    if (datas.get(i).getName().equals("关于我们")) {
                        about = datas.get(i).getContent();
                    }
                }
            }

            @Override
            public void onFailure(String failMsg) {

            }
        });
        request.request();
    }

    /**
     * One handler serves all six clickable views, and each branch needs its view id listed in the
     * annotation.
     */
    @OnClick({R.id.tv_forget, R.id.tv_flow, R.id.tv_introduce, R.id.tv_feedback, R.id.tv_about, R.id.btn_step})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_step:
                showSimpleDialog();
                break;
            case R.id.tv_forget:
                openActivity(ChangePwdActivity.class);
                break;
            case R.id.tv_flow:
                // A null text means the fetch has not finished, failed, or had no article with
                // this name; in each case a toast is shown instead of an empty page.
                if (flow != null) {
                    Intent intent = new Intent(SettingActivity.this, InformationActivity.class);
                    intent.putExtra("title", "下单流程");
                    intent.putExtra("content", flow);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, "暂无下单流程说明", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_introduce:
                if (introduce != null) {
                    Intent intent = new Intent(SettingActivity.this, InformationActivity.class);
                    intent.putExtra("title", "服务流程介绍");
                    intent.putExtra("content", introduce);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, "暂无服务流程介绍", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_feedback:
                openActivity(FeedBackActivity.class);
                break;
            case R.id.tv_about:
                if (about != null) {
                    Intent intent = new Intent(SettingActivity.this, InformationActivity.class);
                    intent.putExtra("title", "关于我们");
                    intent.putExtra("content", about);
                    startActivity(intent);
                } else {
                    Toast.makeText(SettingActivity.this, "暂无关于我们的介绍", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 退出登录的提示框
     */
    private void showSimpleDialog() {
        // Uses the app's custom dialog style; tapping outside closes it without logging out,
        // because the dialog is cancelable.
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialogCustom);
        builder.setTitle("是否退出登录？");
        builder.setMessage("");
        builder.setCancelable(true);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                // The loading dialog is dismissed again in every outcome of loginOutRequest.
                showLoadingDialog("正在退出...", false);
                loginOutRequest();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 解绑
     */
    private void bindJpush() {
        // Clears the map that loginOutRequest filled, then sends the token and registration ID
        // captured in initView with flag "1". The result is only logged, so logout goes on whether
        // or not this call succeeds.
        hashMap.clear();
        hashMap.put("apptoken", token);
        hashMap.put("registration_id", registrationID);
        hashMap.put("flag", "1");
        HttpNetRequest request = new HttpNetRequest(SettingActivity.this, "http://203.0.113.10:8080/massage/appuser/editalias.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Log.e("main", "解绑失败！");
            }

            @Override
            public void onSuccess(JSONObject result) {
                Log.e("main", "解绑成功！");
            }

            @Override
            public void onFailure(String failMsg) {
                Log.e("main", "解绑失败！");
            }
        });
        request.request();
    }

    /**
     * 退出登录
     */
    private void loginOutRequest() {
        hashMap.clear();
        hashMap.put("apptoken", token);
        String url;
        // Customer accounts ("0") and every other account type log out through different
        // endpoints.
        if (userType.equals("0")) {
            url = "http://203.0.113.10:8080/massage/appuser/logout.do";
        } else {
            url = "http://203.0.113.10:8080/massage/appuser/logouts.do";
        }
        HttpNetRequest request = new HttpNetRequest(SettingActivity.this, url, hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
                dissLoadingDialog();
            }

            @Override
            public void onSuccess(JSONObject result) {
                // Started before the preferences are cleared, although it relies only on the
                // fields read in initView.
                bindJpush();
                if (userType.equals("0")) {
                    SharedPrefusUtil.clearData(SettingActivity.this, "User");
                } else {
                    SharedPrefusUtil.clearData(SettingActivity.this, "Work");
                }
                dissLoadingDialog();
                // The login screen is opened before ActivityManager exits the tracked activities,
                // so the new screen is already being launched when this one closes.
                openActivity(LoginHomeActivity.class);
                ActivityManager.getInstance().exit();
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
