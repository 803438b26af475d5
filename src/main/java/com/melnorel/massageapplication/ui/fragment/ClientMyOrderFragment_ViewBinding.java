package com.melnorel.massageapplication.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class ClientMyOrderFragment_ViewBinding<T extends ClientMyOrderFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ClientMyOrderFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.orderList = Utils.findRequiredViewAsType(source, R.id.order_list, "field 'orderList'", PullLoadMoreRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.orderList = null;

    this.target = null;
  }
}
