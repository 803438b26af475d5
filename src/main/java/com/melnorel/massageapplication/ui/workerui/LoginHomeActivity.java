/*
 * Start screen where the user picks the client or worker role, or opens registration. initView
 * checks the "Work" and "User" preference groups for saved credentials. A role click records APP
 * usertype, then either logs in silently through login or opens the manual path. After a
 * successful login the activity stores the returned apptoken and registers the JPush ID through
 * bindJpush, which reads usertype to decide where to save it. Both then open the main screens.
 * Setup also asks for runtime permissions through getPersimmions.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.ui.ClientMainActivity;
import com.melnorel.massageapplication.ui.WorkerMainActivity;
import com.melnorel.massageapplication.ui.clientui.LoginClientActivity;
import com.melnorel.massageapplication.ui.clientui.NearWorkerActivity;
import com.melnorel.massageapplication.utils.ActivityManager;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginHomeActivity extends BaseActivity {
    @BindView(R.id.btn_regist)
    Button btnRegist;
    @BindView(R.id.btn_uer)
    Button btnUer;
    @BindView(R.id.btn_worker)
    Button btnWorker;
    /**
     * One parameter map is shared by both requests. bindJpush clears it before filling it, while
     * login adds its keys to whatever it already holds.
     */
    private HashMap hashMap;
    private Gson gson;

    /**
     * Set once in initView. Each is true when either a phone/password pair or an
     * openID/accessToken pair is saved for that role: "Work" for the worker, "User" for the
     * client.
     */
    private boolean jsIsLoging = false;
    private boolean khIsLoging = false;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login_first);

    }

    @Override
    public void initView() {
        hashMap = new HashMap();
        gson = new Gson();


        // Both values of a pair must be non-empty. For example, a saved jsaccount with an empty
        // jspwd leaves the flag false unless the jsopenID/jsaccessToken pair is present.
        if(SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","jsaccount","").length()>0
                    &&SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","jspwd","").length()>0){
                jsIsLoging = true;

            }
            if( SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","jsopenID","").length()>0
                    && SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","jsaccessToken","").length()>0){
                jsIsLoging = true;
            }

            if( SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khaccount","").length()>0
                    && SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khpwd","").length()>0){
            khIsLoging = true;

            }
            if( SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khopenID","").length()>0
                    && SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khaccessToken","").length()>0){
                khIsLoging = true;

            }


    }

    @Override
    public void initController() {
        // Permissions are requested as soon as the screen is set up, independent of which role is
        // later chosen.
        getPersimmions();
    }

    @Override
    public void initListener() {

    }

    /**
     * Saves the device's JPush registration ID under the active role. It then posts that ID with
     * the given apptoken to the editalias endpoint. The outcome is only logged, so a failed
     * binding does not stop the login flow.
     */
    private void bindJpush(String apptoken){
        String RegistrationID = JPushInterface.getRegistrationID(getApplication());
        //绑定极光推送
        if(SharedPrefusUtil.getValue(LoginHomeActivity.this,"APP","usertype","").equals("0")){
            SharedPrefusUtil.putValue(LoginHomeActivity.this, "User", "RegistrationID", RegistrationID);
        }else {
            SharedPrefusUtil.putValue(LoginHomeActivity.this, "Work", "RegistrationID", RegistrationID);
        }

        hashMap.clear();
        hashMap.put("apptoken",apptoken);
        hashMap.put("registration_id",RegistrationID);
        hashMap.put("flag","0");
        String url="http://203.0.113.10:8080/massage/appuser/editalias.do";
        HttpNetRequest httpNetRequest = new HttpNetRequest(LoginHomeActivity.this,url,hashMap);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                Log.e("main","绑定失败！"+errorMsg);

            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                Log.e("main","绑定成功！");
            }

            @Override
            public void onFailure(String errorMsg) {
                Log.e("main","绑定失败！"+errorMsg);
            }
        });
        httpNetRequest.request();

    }


    /**
     * type 0 logs in a client and any other value logs in a worker. Only a saved openID selects
     * the token endpoint. Otherwise the saved phone and password are sent.
     */
    private void login(int type) {
        String url;
        if(type==0){
            if(SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khopenID","").length()>0){
                url = "http://203.0.113.10:8080/massage/appuser/loginByToken.do";
                // If no apptoken is saved, "0" is sent as the token.
                hashMap.put("apptoken",SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","apptoken","0"));
            }else {
                url= "http://203.0.113.10:8080/massage/appuser/loginByNAP.do";
                hashMap.put("phone",SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khaccount",""));
                hashMap.put("password",SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khpwd",""));
            }
        }else {
            if(SharedPrefusUtil.getValue(LoginHomeActivity.this, "Work", "jsopenID", "").length() > 0){
                url = "http://203.0.113.10:8080/massage/appuser/loginToken.do";
                hashMap.put("apptoken",SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","apptoken","0"));
            } else {
                url = "http://203.0.113.10:8080/massage/appuser/login.do";
                hashMap.put("phone",SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","jsaccount",""));
                hashMap.put("password",SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","jspwd",""));
            }

        }
        HttpNetRequest httpNetRequest = new HttpNetRequest(LoginHomeActivity.this,url,hashMap);
        // The anonymous callback needs a final copy of the parameter to read it.
        final int finalType = type;
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {

            @Override
            public void onError(String errorMsg) {
                // On error the message is shown and the user is sent to the manual login screen
                // for the same role.
                showToast(errorMsg);
                if(finalType ==0){
                    openActivity(LoginClientActivity.class);
                }else {
                    openActivity(LoginWorkActivity.class);
                }


            }

            @Override
            public void onSuccess(JSONObject jsonObject) {

                // The branches are checked in order. A client with a saved account matches the
                // first; a worker with an account or openID matches the second; a client with only
                // an openID matches the third. If none match, the screen simply stays open.
                if(finalType ==0 && SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khaccount","").length()>0){
                    try {
                        // The response must contain a "pd" object with an "apptoken" string. If
                        // either is missing, the JSONException is printed and navigation below
                        // still happens.
                        bindJpush( jsonObject.getJSONObject("pd").getString("apptoken"));
                        SharedPrefusUtil.putValue(LoginHomeActivity.this, "User","apptoken", jsonObject.getJSONObject("pd").getString("apptoken"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openActivity(ClientMainActivity.class);
                    // NearWorkerActivity is started after ClientMainActivity, so it appears on top
                    // of it. Finishing this screen keeps the user from returning to it with Back.
                    startActivity(new Intent(LoginHomeActivity.this, NearWorkerActivity.class));
                    finish();

                } else if (finalType ==1 && (SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","jsaccount","").length()>0
                        || SharedPrefusUtil.getValue(LoginHomeActivity.this,"Work","jsopenID","").length()>0)) {
                    try {
                        bindJpush( jsonObject.getJSONObject("pd").getString("apptoken"));
                        SharedPrefusUtil.putValue(LoginHomeActivity.this, "Work","apptoken", jsonObject.getJSONObject("pd").getString("apptoken"));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    startActivity(new Intent(LoginHomeActivity.this, WorkerMainActivity.class));
                    finish();
                } else if(finalType ==0 && SharedPrefusUtil.getValue(LoginHomeActivity.this,"User","khopenID","").length()>0){

                    // Unlike the account branch, this path does not store the returned apptoken.
                    try {
                        bindJpush( jsonObject.getJSONObject("pd").getString("apptoken"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    openActivity(ClientMainActivity.class);
                    startActivity(new Intent(LoginHomeActivity.this, NearWorkerActivity.class));
                    finish();
                }

            }

            @Override
            public void onFailure(String errorMsg) {
                // A failure only shows the message. No screen is opened, so the user stays here to
                // choose again.
                showToast(errorMsg);

            }
        });
        httpNetRequest.request();

    }

    @OnClick({R.id.btn_regist, R.id.btn_worker, R.id.btn_uer})
    public void onViewClicked(View v) {
        switch (v.getId()) {
            case R.id.btn_worker:
                // The role is recorded before logging in, because bindJpush reads it after the
                // response arrives.
                SharedPrefusUtil.putValue(LoginHomeActivity.this, "APP","usertype", "1");
                if(jsIsLoging){
                    login(1);
                }else {
                    openActivity(LoginWorkActivity.class);
                    // With no complete saved login, the worker goes to manual login and the whole
                    // "Work" group is cleared.
                    SharedPrefusUtil.clearData(LoginHomeActivity.this,"Work");
                }
                break;
            case R.id.btn_uer:

                SharedPrefusUtil.putValue(LoginHomeActivity.this, "APP","usertype", "0");
                if(khIsLoging){
                    login(0);
                }else {
                    // A client without a saved login goes straight into the client screens, and
                    // the "User" group is cleared.
                    openActivity(ClientMainActivity.class);
                    openActivity(NearWorkerActivity.class);
                    SharedPrefusUtil.clearData(LoginHomeActivity.this,"User");
                    ActivityManager.getInstance().exit();
                }

                break;
            case R.id.btn_regist:
                startActivity(new Intent(LoginHomeActivity.this, RegistActivity.class));
                break;
        }
    }


    /**
     * The request code is passed to requestPermissions. onRequestPermissionsResult does not check
     * it.
     */
    private final int  SDK_PERMISSION_REQUEST = 127;
    private String permissionInfo;

    /**
     * Runs only on API 23 and above, where permissions are granted at runtime. Location and camera
     * are queued whenever they are not granted, so they are asked for on every entry. The other
     * three go through addPermission, which skips them once the system flags that a rationale
     * should be shown.
     */
    @TargetApi(23)
    private void getPersimmions() {
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
            // 定位精确位置
            if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if(checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if(checkSelfPermission(Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }

            /*
             * 读写权限和电话状态权限非必要权限(建议授予)只会申请一次，用户同意或者禁止，只会弹一次
             */
            // 读写权限
            if (addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                permissionInfo += "Manifest.permission.WRITE_EXTERNAL_STORAGE Deny \n";
            }
            // 读取电话状态权限
            if (addPermission(permissions, Manifest.permission.READ_PHONE_STATE)) {
                permissionInfo += "Manifest.permission.READ_PHONE_STATE Deny \n";
            }
            // 拨打电话
            if (addPermission(permissions, Manifest.permission.CALL_PHONE)) {
                permissionInfo += "Manifest.permission.CALL_PHONE Deny \n";
            }

            // The dialog appears only if at least one permission was queued. When everything is
            // already granted, nothing is shown.
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
            }
        }

    }


    /**
     * A permission is added to the list, returning false, only when it is not granted and no
     * rationale is flagged. It returns true without adding when the permission is granted or the
     * rationale flag is set. For example, a storage permission denied once, with the rationale
     * flag set, returns true and is not requested again.
     */
    @TargetApi(23)
    private boolean addPermission(ArrayList<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) { // 如果应用没有获得对应权限,则添加到列表中,准备批量申请
            if (shouldShowRequestPermissionRationale(permission)) {
                return true;
            }else{
                permissionsList.add(permission);
                return false;
            }

        }else{
            return true;
        }
    }
    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The results are only handed to the superclass. This class takes no action on a grant or
        // a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
