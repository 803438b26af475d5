/*
 * Sends the text typed by the user to the server as feedback and closes the screen once it is
 * accepted. feedRequest chooses the token according to the stored user type and shows a loading
 * dialog. Every callback dismisses that dialog; only success finishes the activity.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.et_feed)
    EditText etFeed;
    @BindView(R.id.btn_step)
    Button btnStep;
    private HashMap hashMap;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_feed_back);
    }

    @Override
    public void initView() {
        hashMap=new HashMap();
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        btnStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty input is sent, including text made only of spaces.
                if(etFeed.getText().length()>0){
                    feedRequest();
                }else{
                    showToast("请输入反馈信息");
                }
            }
        });
    }

    private void feedRequest() {
        String token;
        // A usertype of "0" reads the token from the "User" preferences. Any other value,
        // including a missing one (which defaults to ""), reads it from "Work". A missing token is
        // sent as "0".
        if(SharedPrefusUtil.getValue(this,"APP","usertype","").equals("0")){
            token= SharedPrefusUtil.getValue(this,"User","apptoken","0");
        }else{
            token= SharedPrefusUtil.getValue(this,"Work","apptoken","0");
        }
        hashMap.put("apptoken",token);
        hashMap.put("content",etFeed.getText().toString());
        HttpNetRequest httpNetRequest=new HttpNetRequest(this,"http://203.0.113.10:8080/massage/appuser/reback.do",hashMap);
        showLoadingDialog("正在提交反馈信息",false);
        httpNetRequest.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("提交成功，\n我们会尽快确认并处理！");
                // The screen closes only on success, so after an error the typed text stays and
                // the user can submit again.
                finish();
            }

            @Override
            public void onFailure(String failMsg) {
                dissLoadingDialog();
                showToast(failMsg);
            }
        });

        httpNetRequest.request();
    }
}
