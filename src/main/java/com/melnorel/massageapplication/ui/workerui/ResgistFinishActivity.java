/*
 * Final screen after worker registration. The back icon and the hardware back key both open the
 * worker login screen and then call ActivityManager's exit.
 */
package com.melnorel.massageapplication.ui.workerui;

import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.base.BaseActivity;
import com.melnorel.massageapplication.utils.ActivityManager;

public class ResgistFinishActivity extends BaseActivity {
    @BindView(R.id.iv_back)
    ImageView ivBack;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_regist_finish);

    }

    @Override
    public void initView() {

    }

    @Override
    public void initController() {

    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(LoginWorkActivity.class);
                ActivityManager.getInstance().exit();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Detects back from the event's key code. super.onKeyDown still runs afterwards, so the
        // default back handling also applies.
        if (event.getKeyCode()== KeyEvent.KEYCODE_BACK){
            openActivity(LoginWorkActivity.class);
            ActivityManager.getInstance().exit();
        }
        return super.onKeyDown(keyCode, event);
    }
}
