package com.melnorel.massageapplication.ui.clientui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;

public class AddTimeActivity_ViewBinding<T extends AddTimeActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AddTimeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", RelativeLayout.class);
    target.etAddCount = Utils.findRequiredViewAsType(source, R.id.et_addCount, "field 'etAddCount'", EditText.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.cbYue = Utils.findRequiredViewAsType(source, R.id.cb_yue, "field 'cbYue'", CheckBox.class);
    target.rlYue = Utils.findRequiredViewAsType(source, R.id.rl_yue, "field 'rlYue'", RelativeLayout.class);
    target.cbWex = Utils.findRequiredViewAsType(source, R.id.cb_wex, "field 'cbWex'", CheckBox.class);
    target.rlWeix = Utils.findRequiredViewAsType(source, R.id.rl_weix, "field 'rlWeix'", RelativeLayout.class);
    target.vbAlipay = Utils.findRequiredViewAsType(source, R.id.vb_alipay, "field 'vbAlipay'", CheckBox.class);
    target.rlAlipay = Utils.findRequiredViewAsType(source, R.id.rl_alipay, "field 'rlAlipay'", RelativeLayout.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleBar = null;
    target.etAddCount = null;
    target.tvMoney = null;
    target.cbYue = null;
    target.rlYue = null;
    target.cbWex = null;
    target.rlWeix = null;
    target.vbAlipay = null;
    target.rlAlipay = null;
    target.btnSubmit = null;

    this.target = null;
  }
}
