/*
 * Fragment base whose onCreateView runs a fixed order. The subclass inflates its root view,
 * ButterKnife binds fields to it, initFindViewById does any manual lookups, and initData runs last
 * so all views are ready.
 */
package com.melnorel.massageapplication.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * Fragment基类：加载布局、绑定控件、初始化数据
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView is not given the container, so the subclass inflates its root without a parent.
        View view = initView(inflater);
        ButterKnife.bind(this, view);
        initFindViewById(view);
        initData();
        return view;
    }

    public abstract View initView(LayoutInflater inflater);

    protected abstract void initFindViewById(View view);

    public abstract void initData();
}
