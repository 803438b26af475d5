/*
 * Shows an editor prefilled with the text passed in under the "jianjie" extra and, on submit,
 * returns the edited text to the caller with result code 5. Leaving via the left title button
 * finishes without setting a result.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;

public class JianJieActivity extends BaseActivity {


    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.titleBar)
    RelativeLayout titleBar;
    @BindView(R.id.et_jianjie)
    EditText etJianjie;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_jian_jie);
    }

    @Override
    public void initView() {
        // The field is filled once, when the view is set up. If the caller passed no "jianjie"
        // extra, the field starts empty.
        etJianjie.setText(getIntent().getStringExtra("jianjie"));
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
                // Only non-empty text is returned. Otherwise a toast is shown and the screen stays
                // open, so the caller never gets an empty result.
                if(etJianjie.getText().length()>0){
                    Intent intent = new Intent();
                    intent.putExtra("jianjie",etJianjie.getText().toString());
                    // The caller reads the text under the same "jianjie" key, checking for result
                    // code 5 in its onActivityResult.
                    setResult(5,intent);
                    finish();
                } else {
                    showToast("个人介绍为空");
                }

            }
        });
    }
}
