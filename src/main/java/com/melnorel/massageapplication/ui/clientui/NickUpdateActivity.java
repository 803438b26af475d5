/*
 * Edits a nickname: the field is filled from the "nickname" extra, the left button finishes with
 * no result, and submit returns the text to the caller under "nickname" with result code 4,
 * showing a toast instead when the field is empty.
 */
package com.melnorel.massageapplication.ui.clientui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;

public class NickUpdateActivity extends BaseActivity{
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @Override
    public void initContentView() {
        setContentView(R.layout.activity_nick_update);
    }

    @Override
    public void initView() {
        etNickname.setText(getIntent().getStringExtra("nickname"));
    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only zero length is rejected, so a name made only of spaces is still returned.
                if(etNickname.getText().length()>0){
                    Intent intent = new Intent();
                    intent.putExtra("nickname",etNickname.getText().toString());
                    // The caller must check for result code 4 to pick up the new nickname.
                    setResult(4,intent);
                    finish();
                }else{
                    showToast("昵称不可以为空");
                }
            }
        });
    }
}
