package com.melnorel.massageapplication.ui.clientui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

public class WorkerColectActivity_ViewBinding<T extends WorkerColectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WorkerColectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.favList = Utils.findRequiredViewAsType(source, R.id.fav_list, "field 'favList'", PullLoadMoreRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.favList = null;
  }
}
