/*
 * Base for fragments that a host can refresh by passing string parameters to update.
 */
package com.melnorel.massageapplication.ui.fragment;

import com.melnorel.massageapplication.base.BaseFragment;

import java.util.Map;

/**
 * 可按参数刷新的子页面Fragment
 */
public abstract class SubViewFragment extends BaseFragment {

    public abstract void update(Map<String, String> params);
}
