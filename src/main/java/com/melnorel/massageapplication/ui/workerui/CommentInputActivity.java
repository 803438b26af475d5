/*
 * Shows a reply box over a backdrop for answering one comment, whose id and author name come from
 * the intent extras. Typing enables or disables the submit button. Submitting posts the text with
 * the stored worker token and, on success, returns result code 1 with extra "state"="1" before
 * closing. A global layout listener estimates the soft keyboard height from the visible window
 * frame: when it grows, the input box is scrolled to sit above the keyboard, and when it shrinks
 * but stays above 100 px, the screen closes. Tapping the backdrop, cancel or back closes it
 * without setting a result here.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.HttpNetRequest;
import com.melnorel.massageapplication.utils.SharedPrefusUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class CommentInputActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {
    @BindView(R.id.edit_comment_input)
    EditText editCommentInput;
    @BindView(R.id.ll_inout_box)
    LinearLayout llInoutBox;
    @BindView(R.id.rl_input_box)
    RelativeLayout rlInputBox;
    @BindView(R.id.tv_input_cancel)
    TextView tvInputCancel;
    @BindView(R.id.tv_input_submit)
    TextView tvInputSubmit;

    private RelativeLayout.LayoutParams params;
    /**
     * Largest keyboard height seen so far, in pixels; it only grows, and comparing against it
     * tells the keyboard opening from closing.
     */
    private int lastMarging = 0;
    private String resultStr = null; //获取评论的内容
    private String strTopicId = null; //获取评论的ID
    private String strParentId = null; //点击评论的回复ID
    private String inputAfterText;
    private boolean resetText;
    private Bundle bundle;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_comment_input);
    }

    @Override
    public void initView() {
        bundle = getIntent().getExtras();
        // Hint reads 回复 followed by the "name" extra, the author of the comment being answered.
        editCommentInput.setHint("回复"+bundle.getString("name"));
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        tvInputCancel.setOnClickListener(this);
        tvInputSubmit.setOnClickListener(this);
        // Registered here and removed again in onDestroy, so layout passes stop reaching this
        // activity once it is destroyed.
        rlInputBox.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // The outer layout acts as a backdrop: a tap that lands outside the input box closes the
        // screen.
        rlInputBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        editCommentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Keeps the text as it was before each edit while resetText is false.
                if (!resetText) {
                    inputAfterText = s.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!resetText) {
                    if (count >= 2) {//表情符号的字符长度最小为2
                        s = s.subSequence(start, start + count);
                    }
                } else {
                    resetText = false;
                }

                //判断输入框的字符串是否为空，用来改变提交按钮的颜色
                if(editCommentInput.getText().length()>0) {
                    tvInputSubmit.setTextColor(0xFFFE4E4F);
                    tvInputSubmit.setEnabled(true);
                }else{
                    tvInputSubmit.setTextColor(0xFF999999);
                    tvInputSubmit.setEnabled(false);
                }
                resultStr = editCommentInput.getText().toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_input_cancel:
                finish();
                break;
            case R.id.tv_input_submit:
                CommentRequest();
                break;
        }
    }

    private void CommentRequest() {
        HashMap<String, String> hashMap = new HashMap<>();
        // Token comes from the "Work" preferences file, not "User" as on the comment list, and
        // defaults to "0".
        String token = SharedPrefusUtil.getValue(this, "Work", "apptoken", "0");
        hashMap.put("apptoken", token);
        // The comment id from the extras goes as "id" and the typed text as "content".
        hashMap.put("id",bundle.getString("id"));
        hashMap.put("content", editCommentInput.getText().toString());
        // Each of the three callbacks dismisses this dialog first, so it closes whatever the
        // outcome.
        showLoadingDialog("回复中,请稍候", true);
        HttpNetRequest request = new HttpNetRequest(CommentInputActivity.this, "http://203.0.113.1:8080/massage/appuser/answer.do", hashMap);
        request.setCallBackLisentener(new HttpNetRequest.CallBack() {
            @Override
            public void onError(String errorMsg) {
                dissLoadingDialog();
                showToast(errorMsg);
            }

            @Override
            public void onSuccess(JSONObject result) {
                dissLoadingDialog();
                showToast("回复成功");
                //设置回退参数,回复成功
                Intent intent = new Intent();
                // CommentManageActivity reads a non-zero result code and a non-null "state" extra
                // as a successful reply and marks that comment answered.
                intent.putExtra("state","1");
                setResult(1,intent);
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

    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // The visible frame's bottom rises when the keyboard covers the window; root height minus
        // that bottom estimates the keyboard height, e.g. 1920 − 1100 = 820.
        rlInputBox.getWindowVisibleDisplayFrame(r);
        int screenHeight = rlInputBox.getRootView()
                .getHeight();
        int heightDifference = screenHeight - r.bottom;
        if (heightDifference > lastMarging) {
            lastMarging = heightDifference;
            int[] location = new int[2];
            llInoutBox.getLocationInWindow(location);
            // Distance the input box's bottom edge sits below the visible frame; scrolling by it
            // lifts the box just above the keyboard, e.g. box bottom 1500 and frame bottom 1100
            // give a 400 px scroll.
            int Y = (location[1] + llInoutBox.getHeight())- r.bottom;
            rlInputBox.scrollTo(0, Y);
        } else if (heightDifference < lastMarging && heightDifference > 100) {

            //关闭软件盘时
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and only finishes, so the caller gets no success result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Focus is requested on every resume so the text field is ready for typing.
        editCommentInput.requestFocus();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        rlInputBox.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
