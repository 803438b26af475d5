package com.melnorel.massageapplication.ui.clientui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;

public class OrderCreateActivity_ViewBinding<T extends OrderCreateActivity> implements Unbinder {
  protected T target;

  private View view2131624108;

  @UiThread
  public OrderCreateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_pay, "field 'tvPay' and method 'onViewClicked'");
    target.tvPay = Utils.castView(view, R.id.tv_pay, "field 'tvPay'", TextView.class);
    view2131624108 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", RelativeLayout.class);
    target.ivFace = Utils.findRequiredViewAsType(source, R.id.iv_face, "field 'ivFace'", ImageView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.rlBottom = Utils.findRequiredViewAsType(source, R.id.rl_bottom, "field 'rlBottom'", RelativeLayout.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvZiliao = Utils.findRequiredViewAsType(source, R.id.tv_ziliao, "field 'tvZiliao'", TextView.class);
    target.tvPro = Utils.findRequiredViewAsType(source, R.id.tv_pro, "field 'tvPro'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.tvWorkAddress = Utils.findRequiredViewAsType(source, R.id.tv_workAddress, "field 'tvWorkAddress'", TextView.class);
    target.tvKhname = Utils.findRequiredViewAsType(source, R.id.tv_khname, "field 'tvKhname'", TextView.class);
    target.tvKhphone = Utils.findRequiredViewAsType(source, R.id.tv_khphone, "field 'tvKhphone'", TextView.class);
    target.tvQidian = Utils.findRequiredViewAsType(source, R.id.tv_qidian, "field 'tvQidian'", TextView.class);
    target.tvZhongdian = Utils.findRequiredViewAsType(source, R.id.tv_zhongdian, "field 'tvZhongdian'", TextView.class);
    target.tvChefei = Utils.findRequiredViewAsType(source, R.id.tv_chefei, "field 'tvChefei'", TextView.class);
    target.tvLaihuichefei = Utils.findRequiredViewAsType(source, R.id.tv_laihuichefei, "field 'tvLaihuichefei'", TextView.class);
    target.rlYue = Utils.findRequiredViewAsType(source, R.id.rl_yue, "field 'rlYue'", RelativeLayout.class);
    target.rlWeix = Utils.findRequiredViewAsType(source, R.id.rl_weix, "field 'rlWeix'", RelativeLayout.class);
    target.rlAlipay = Utils.findRequiredViewAsType(source, R.id.rl_alipay, "field 'rlAlipay'", RelativeLayout.class);
    target.cbYue = Utils.findRequiredViewAsType(source, R.id.cb_yue, "field 'cbYue'", CheckBox.class);
    target.cbWex = Utils.findRequiredViewAsType(source, R.id.cb_wex, "field 'cbWex'", CheckBox.class);
    target.vbAlipay = Utils.findRequiredViewAsType(source, R.id.vb_alipay, "field 'vbAlipay'", CheckBox.class);
    target.cbFavorable = Utils.findRequiredViewAsType(source, R.id.cb_favorable, "field 'cbFavorable'", CheckBox.class);
    target.rlFavorable = Utils.findRequiredViewAsType(source, R.id.rl_favorable, "field 'rlFavorable'", RelativeLayout.class);
    target.tvNo = Utils.findRequiredViewAsType(source, R.id.tv_no, "field 'tvNo'", TextView.class);
    target.tvOvertime = Utils.findRequiredViewAsType(source, R.id.tv_overtime, "field 'tvOvertime'", TextView.class);
    target.tvFavorableMoney = Utils.findRequiredViewAsType(source, R.id.tv_favorable_money, "field 'tvFavorableMoney'", TextView.class);
    target.rlDetail = Utils.findRequiredViewAsType(source, R.id.rl_detail, "field 'rlDetail'", RelativeLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.tvPay = null;
    target.titleBar = null;
    target.ivFace = null;
    target.tvMoney = null;
    target.rlBottom = null;
    target.tvName = null;
    target.tvZiliao = null;
    target.tvPro = null;
    target.tvTime = null;
    target.tvWorkAddress = null;
    target.tvKhname = null;
    target.tvKhphone = null;
    target.tvQidian = null;
    target.tvZhongdian = null;
    target.tvChefei = null;
    target.tvLaihuichefei = null;
    target.rlYue = null;
    target.rlWeix = null;
    target.rlAlipay = null;
    target.cbYue = null;
    target.cbWex = null;
    target.vbAlipay = null;
    target.cbFavorable = null;
    target.rlFavorable = null;
    target.tvNo = null;
    target.tvOvertime = null;
    target.tvFavorableMoney = null;
    target.rlDetail = null;
    target.scrollView = null;

    view2131624108.setOnClickListener(null);
    view2131624108 = null;

    this.target = null;
  }
}
