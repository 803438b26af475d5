package com.melnorel.massageapplication.ui.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class ClientWorkerFragment_ViewBinding<T extends ClientWorkerFragment> implements Unbinder {
  protected T target;

  @UiThread
  public ClientWorkerFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.myListview = Utils.findRequiredViewAsType(source, R.id.my_listview, "field 'myListview'", PullLoadMoreRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myListview = null;

    this.target = null;
  }
}
