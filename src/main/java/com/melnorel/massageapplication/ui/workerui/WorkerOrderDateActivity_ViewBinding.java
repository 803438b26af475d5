package com.melnorel.massageapplication.ui.workerui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;

public class WorkerOrderDateActivity_ViewBinding<T extends WorkerOrderDateActivity> implements Unbinder {
  protected T target;

  @UiThread
  public WorkerOrderDateActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.Monday = Utils.findRequiredViewAsType(source, R.id.Monday, "field 'Monday'", CheckBox.class);
    target.Tuesday = Utils.findRequiredViewAsType(source, R.id.Tuesday, "field 'Tuesday'", CheckBox.class);
    target.Wednesday = Utils.findRequiredViewAsType(source, R.id.Wednesday, "field 'Wednesday'", CheckBox.class);
    target.Thursday = Utils.findRequiredViewAsType(source, R.id.Thursday, "field 'Thursday'", CheckBox.class);
    target.Friday = Utils.findRequiredViewAsType(source, R.id.Friday, "field 'Friday'", CheckBox.class);
    target.Saturday = Utils.findRequiredViewAsType(source, R.id.Saturday, "field 'Saturday'", CheckBox.class);
    target.Sunday = Utils.findRequiredViewAsType(source, R.id.Sunday, "field 'Sunday'", CheckBox.class);
    target.fragmentContent = Utils.findRequiredViewAsType(source, R.id.fragment_content, "field 'fragmentContent'", FrameLayout.class);
    target.btnBtnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_btn_submit, "field 'btnBtnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.Monday = null;
    target.Tuesday = null;
    target.Wednesday = null;
    target.Thursday = null;
    target.Friday = null;
    target.Saturday = null;
    target.Sunday = null;
    target.fragmentContent = null;
    target.btnBtnSubmit = null;

    this.target = null;
  }
}
