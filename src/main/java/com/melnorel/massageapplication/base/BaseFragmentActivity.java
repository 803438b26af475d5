/*
 * Adds each FragmentActivity subclass to ActivityManager when created and removes it when
 * destroyed, before the superclass teardown. It mirrors BaseActivity's registration without its
 * setup steps.
 */
package com.melnorel.massageapplication.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.melnorel.massageapplication.utils.ActivityManager;

/**
 * 含Fragment的Activity基类
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
