/*
 * Sends a refund request carrying the typed reason and the saved app token to the refund endpoint.
 * The button submits only when the reason field is not empty. A server success shows a
 * confirmation and closes the screen, while errors and failures only show their message so the
 * user can resubmit.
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
 * 申请退款
 */

public class RefundActivity extends BaseActivity {

    @BindView(R.id.et_cause)
    EditText etCause;
    @BindView(R.id.btn_step)
    Button btnStep;

    /**
     * Holds the token and the reason; the same two keys are overwritten on each submit.
     */
    private HashMap hashMap;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_refund);
    }

    @Override
    public void initView() {
        hashMap = new HashMap();
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        btnStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-empty text passes, including text made only of spaces.
                if (etCause.getText().length() > 0) {
                    refundRequest();
                } else {
                    showToast("请输入你要退款的原因");
                }
            }
        });
    }

    private void refundRequest() {
        String token = SharedPrefusUtil.getValue(RefundActivity.this, "User", "apptoken", "");
        hashMap.put("apptoken", token);
        hashMap.put("content", etCause.getText().toString());
        HttpNetRequest request = new HttpNetRequest(RefundActivity.this, "http://203.0.113.10:8080/massage/appuser/refund.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                showToast("提交成功，\n我们会尽快确认并处理！");
                // The screen closes only after the server reports success, so on an error the
                // typed reason stays for another try.
                RefundActivity.this.finish();
            }

            @Override
            public void onFailure(String failMsg) {
                showToast(failMsg);
            }
        });
        request.request();
    }
}
