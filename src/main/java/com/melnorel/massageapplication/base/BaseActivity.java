/*
 * Base for the app's AppCompat activities. It adds each instance to ActivityManager on create and
 * removes it on destroy. In between it runs a fixed setup order that subclasses fill in. It also
 * offers a toast helper that works from any thread, two ways to start another activity, and a
 * loading dialog whose latest reference is kept so it can be dismissed later, including
 * automatically on destroy.
 */
package com.melnorel.massageapplication.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.melnorel.massageapplication.R;
import com.melnorel.massageapplication.utils.ActivityManager;

/**
 * Activity基类：设置布局、绑定控件、初始化控件、数据和监听
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * This holds the simple name of the runtime subclass, not "BaseActivity".
     */
    protected String TAG = getClass().getSimpleName();
    private Dialog LoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
        // initContentView must set the layout before ButterKnife.bind, because binding looks up
        // views in that content. initView, initController and initListener then run in this order,
        // each able to use the bound fields.
        initContentView();
        ButterKnife.bind(this);
        initView();
        initController();
        initListener();
    }

    public abstract void initContentView();

    public abstract void initView();

    public abstract void initController();

    public abstract void initListener();

    /**
     * 显示提示，可在子线程调用
     */
    public void showToast(final String msg) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise. This matters because creating a Toast on a background thread without a Looper
        // throws.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void openActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void openActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 加载框
     */
    public void showLoadingDialog(String msg, boolean cancle) {
        View v = LayoutInflater.from(this).inflate(R.layout.loading_view, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img_dialog);
        TextView tvText = (TextView) v.findViewById(R.id.tv_msg);
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(this, R.anim.dialog_animation);
        spaceshipImage.startAnimation(hyperspaceJumpAnimation);
        tvText.setText(msg);
        // Each call builds a new Dialog and overwrites the stored reference, so dissLoadingDialog
        // reaches only the most recent one.
        LoadingDialog = new Dialog(this, R.style.FullHeightDialog);
        LoadingDialog.setCancelable(cancle);
        LoadingDialog.show();
        LoadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    public void dissLoadingDialog() {
        // The null and isShowing checks let this be called when no dialog was ever shown or when
        // it was already closed.
        if (LoadingDialog != null && LoadingDialog.isShowing()) {
            LoadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, which avoids a leaked-window
        // error for a dialog still attached to this activity.
        dissLoadingDialog();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
