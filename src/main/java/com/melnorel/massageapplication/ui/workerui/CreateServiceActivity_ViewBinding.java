package com.melnorel.massageapplication.ui.workerui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;

public class CreateServiceActivity_ViewBinding<T extends CreateServiceActivity> implements Unbinder {
  protected T target;

  private View view2131624060;

  @UiThread
  public CreateServiceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_step, "field 'btnStep' and method 'onViewClicked'");
    target.btnStep = Utils.castView(view, R.id.btn_step, "field 'btnStep'", Button.class);
    view2131624060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.etIdCard = Utils.findRequiredViewAsType(source, R.id.et_idCard, "field 'etIdCard'", EditText.class);
    target.imgZm = Utils.findRequiredViewAsType(source, R.id.img_zm, "field 'imgZm'", ImageView.class);
    target.imgFm = Utils.findRequiredViewAsType(source, R.id.img_fm, "field 'imgFm'", ImageView.class);
    target.imgShouchi = Utils.findRequiredViewAsType(source, R.id.img_shouchi, "field 'imgShouchi'", ImageView.class);
    target.imgZige = Utils.findRequiredViewAsType(source, R.id.img_zige, "field 'imgZige'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btnStep = null;
    target.etIdCard = null;
    target.imgZm = null;
    target.imgFm = null;
    target.imgShouchi = null;
    target.imgZige = null;

    view2131624060.setOnClickListener(null);
    view2131624060 = null;

    this.target = null;
  }
}
