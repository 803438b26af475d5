package com.melnorel.massageapplication.ui.clientui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class ChoiceWorkerActivity_ViewBinding<T extends ChoiceWorkerActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ChoiceWorkerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.myList = Utils.findRequiredViewAsType(source, R.id.my_list, "field 'myList'", PullLoadMoreRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myList = null;

    this.target = null;
  }
}
