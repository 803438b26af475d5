package com.melnorel.massageapplication.ui.clientui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;

public class TimeSelectActivity_ViewBinding<T extends TimeSelectActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TimeSelectActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", RelativeLayout.class);
    target.ivLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'ivLeft'", ImageView.class);
    target.hsContent = Utils.findRequiredViewAsType(source, R.id.hs_content, "field 'hsContent'", HorizontalScrollView.class);
    target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
    target.rgHorizontal = Utils.findRequiredViewAsType(source, R.id.rg_horizontal, "field 'rgHorizontal'", RadioGroup.class);
    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    target.yi = Utils.findRequiredViewAsType(source, R.id.yi, "field 'yi'", CheckBox.class);
    target.er = Utils.findRequiredViewAsType(source, R.id.er, "field 'er'", CheckBox.class);
    target.san = Utils.findRequiredViewAsType(source, R.id.san, "field 'san'", CheckBox.class);
    target.si = Utils.findRequiredViewAsType(source, R.id.si, "field 'si'", CheckBox.class);
    target.wu = Utils.findRequiredViewAsType(source, R.id.wu, "field 'wu'", CheckBox.class);
    target.liu = Utils.findRequiredViewAsType(source, R.id.liu, "field 'liu'", CheckBox.class);
    target.qi = Utils.findRequiredViewAsType(source, R.id.qi, "field 'qi'", CheckBox.class);
    target.ba = Utils.findRequiredViewAsType(source, R.id.ba, "field 'ba'", CheckBox.class);
    target.jiu = Utils.findRequiredViewAsType(source, R.id.jiu, "field 'jiu'", CheckBox.class);
    target.shi = Utils.findRequiredViewAsType(source, R.id.shi, "field 'shi'", CheckBox.class);
    target.shiyi = Utils.findRequiredViewAsType(source, R.id.shiyi, "field 'shiyi'", CheckBox.class);
    target.shier = Utils.findRequiredViewAsType(source, R.id.shier, "field 'shier'", CheckBox.class);
    target.shisan = Utils.findRequiredViewAsType(source, R.id.shisan, "field 'shisan'", CheckBox.class);
    target.shisi = Utils.findRequiredViewAsType(source, R.id.shisi, "field 'shisi'", CheckBox.class);
    target.shiwu = Utils.findRequiredViewAsType(source, R.id.shiwu, "field 'shiwu'", CheckBox.class);
    target.shiliu = Utils.findRequiredViewAsType(source, R.id.shiliu, "field 'shiliu'", CheckBox.class);
    target.shiqi = Utils.findRequiredViewAsType(source, R.id.shiqi, "field 'shiqi'", CheckBox.class);
    target.shiba = Utils.findRequiredViewAsType(source, R.id.shiba, "field 'shiba'", CheckBox.class);
    target.shijiu = Utils.findRequiredViewAsType(source, R.id.shijiu, "field 'shijiu'", CheckBox.class);
    target.ershi = Utils.findRequiredViewAsType(source, R.id.ershi, "field 'ershi'", CheckBox.class);
    target.eryi = Utils.findRequiredViewAsType(source, R.id.eryi, "field 'eryi'", CheckBox.class);
    target.erer = Utils.findRequiredViewAsType(source, R.id.erer, "field 'erer'", CheckBox.class);
    target.ersan = Utils.findRequiredViewAsType(source, R.id.ersan, "field 'ersan'", CheckBox.class);
    target.lin = Utils.findRequiredViewAsType(source, R.id.lin, "field 'lin'", CheckBox.class);
    target.tvTishi = Utils.findRequiredViewAsType(source, R.id.tv_tishi, "field 'tvTishi'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvSubmit = null;
    target.titleBar = null;
    target.ivLeft = null;
    target.hsContent = null;
    target.ivRight = null;
    target.rgHorizontal = null;
    target.tvLeft = null;
    target.yi = null;
    target.er = null;
    target.san = null;
    target.si = null;
    target.wu = null;
    target.liu = null;
    target.qi = null;
    target.ba = null;
    target.jiu = null;
    target.shi = null;
    target.shiyi = null;
    target.shier = null;
    target.shisan = null;
    target.shisi = null;
    target.shiwu = null;
    target.shiliu = null;
    target.shiqi = null;
    target.shiba = null;
    target.shijiu = null;
    target.ershi = null;
    target.eryi = null;
    target.erer = null;
    target.ersan = null;
    target.lin = null;
    target.tvTishi = null;

    this.target = null;
  }
}
