package com.melnorel.massageapplication.ui.clientui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;

public class ToCommentActivity_ViewBinding<T extends ToCommentActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ToCommentActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPro = Utils.findRequiredViewAsType(source, R.id.tv_pro, "field 'tvPro'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.rbGood = Utils.findRequiredViewAsType(source, R.id.rb_good, "field 'rbGood'", RadioButton.class);
    target.rbMedium = Utils.findRequiredViewAsType(source, R.id.rb_medium, "field 'rbMedium'", RadioButton.class);
    target.rbBad = Utils.findRequiredViewAsType(source, R.id.rb_bad, "field 'rbBad'", RadioButton.class);
    target.rbManner = Utils.findRequiredViewAsType(source, R.id.rb_manner, "field 'rbManner'", RatingBar.class);
    target.rbTact = Utils.findRequiredViewAsType(source, R.id.rb_tact, "field 'rbTact'", RatingBar.class);
    target.rbSkill = Utils.findRequiredViewAsType(source, R.id.rb_skill, "field 'rbSkill'", RatingBar.class);
    target.rbSpeed = Utils.findRequiredViewAsType(source, R.id.rb_speed, "field 'rbSpeed'", RatingBar.class);
    target.rbAppearance = Utils.findRequiredViewAsType(source, R.id.rb_appearance, "field 'rbAppearance'", RatingBar.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
    target.llHorizontal = Utils.findRequiredViewAsType(source, R.id.ll_horizontal, "field 'llHorizontal'", HorizontalScrollView.class);
    target.btnSubmit = Utils.findRequiredViewAsType(source, R.id.btn_submit, "field 'btnSubmit'", Button.class);
    target.etContain = Utils.findRequiredViewAsType(source, R.id.et_contain, "field 'etContain'", EditText.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", RelativeLayout.class);
    target.ivHp = Utils.findRequiredViewAsType(source, R.id.iv_hp, "field 'ivHp'", ImageView.class);
    target.ivZp = Utils.findRequiredViewAsType(source, R.id.iv_zp, "field 'ivZp'", ImageView.class);
    target.ivCp = Utils.findRequiredViewAsType(source, R.id.iv_cp, "field 'ivCp'", ImageView.class);
    target.rgContent = Utils.findRequiredViewAsType(source, R.id.rg_content, "field 'rgContent'", RadioGroup.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivFace = null;
    target.tvName = null;
    target.tvPro = null;
    target.tvMoney = null;
    target.rbGood = null;
    target.rbMedium = null;
    target.rbBad = null;
    target.rbManner = null;
    target.rbTact = null;
    target.rbSkill = null;
    target.rbSpeed = null;
    target.rbAppearance = null;
    target.ivImg = null;
    target.llContent = null;
    target.llHorizontal = null;
    target.btnSubmit = null;
    target.etContain = null;
    target.titleBar = null;
    target.ivHp = null;
    target.ivZp = null;
    target.ivCp = null;
    target.rgContent = null;

    this.target = null;
  }
}
