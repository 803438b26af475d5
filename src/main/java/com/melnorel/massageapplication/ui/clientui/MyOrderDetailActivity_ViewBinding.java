package com.melnorel.massageapplication.ui.clientui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;

public class MyOrderDetailActivity_ViewBinding<T extends MyOrderDetailActivity> implements Unbinder {
    protected T target;

    @UiThread
    public MyOrderDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tvClientTime = Utils.findRequiredViewAsType(source, R.id.tv_client_time, "field 'tvClientTime'", TextView.class);
        target.tvClientName = Utils.findRequiredViewAsType(source, R.id.tv_client_name, "field 'tvClientName'", TextView.class);
        target.tvClientPhone = Utils.findRequiredViewAsType(source, R.id.tv_client_phone, "field 'tvClientPhone'", TextView.class);
        target.tvClientPro = Utils.findRequiredViewAsType(source, R.id.tv_client_pro, "field 'tvClientPro'", TextView.class);
        target.tvClientCount = Utils.findRequiredViewAsType(source, R.id.tv_client_count, "field 'tvClientCount'", TextView.class);
        target.tvClientState = Utils.findRequiredViewAsType(source, R.id.tv_client_state, "field 'tvClientState'", TextView.class);
        target.tvClientMoney = Utils.findRequiredViewAsType(source, R.id.tv_client_money, "field 'tvClientMoney'", TextView.class);
        target.llClientDetail = Utils.findRequiredViewAsType(source, R.id.ll_client_detail, "field 'llClientDetail'", LinearLayout.class);
        target.tvWorkerName = Utils.findRequiredViewAsType(source, R.id.tv_worker_name, "field 'tvWorkerName'", TextView.class);
        target.tvWorkerPhone = Utils.findRequiredViewAsType(source, R.id.tv_worker_phone, "field 'tvWorkerPhone'", TextView.class);
        target.tvWorkerAddress = Utils.findRequiredViewAsType(source, R.id.tv_worker_address, "field 'tvWorkerAddress'", TextView.class);
        target.tvWorkerTime = Utils.findRequiredViewAsType(source, R.id.tv_worker_time, "field 'tvWorkerTime'", TextView.class);
        target.tvWorkerPro = Utils.findRequiredViewAsType(source, R.id.tv_worker_pro, "field 'tvWorkerPro'", TextView.class);
        target.tvWorkerCount = Utils.findRequiredViewAsType(source, R.id.tv_worker_count, "field 'tvWorkerCount'", TextView.class);
        target.tvWorkerMoney = Utils.findRequiredViewAsType(source, R.id.tv_worker_money, "field 'tvWorkerMoney'", TextView.class);
        target.llWorkerDetail = Utils.findRequiredViewAsType(source, R.id.ll_worker_detail, "field 'llWorkerDetail'", LinearLayout.class);
        target.tvDel = Utils.findRequiredViewAsType(source, R.id.tv_del, "field 'tvDel'", TextView.class);
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.tvAgain = Utils.findRequiredViewAsType(source, R.id.tv_again, "field 'tvAgain'", TextView.class);
        target.llAgain = Utils.findRequiredViewAsType(source, R.id.ll_again, "field 'llAgain'", LinearLayout.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.tvComment = Utils.findRequiredViewAsType(source, R.id.tv_comment, "field 'tvComment'", TextView.class);
        target.ivRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'ivRight'", ImageView.class);
        target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvClientTime = null;
        target.tvClientName = null;
        target.tvClientPhone = null;
        target.tvClientPro = null;
        target.tvClientCount = null;
        target.tvClientState = null;
        target.tvClientMoney = null;
        target.llClientDetail = null;
        target.tvWorkerName = null;
        target.tvWorkerPhone = null;
        target.tvWorkerAddress = null;
        target.tvWorkerTime = null;
        target.tvWorkerPro = null;
        target.tvWorkerCount = null;
        target.tvWorkerMoney = null;
        target.llWorkerDetail = null;
        target.tvDel = null;
        target.tvCancel = null;
        target.tvAgain = null;
        target.llAgain = null;
        target.llBottom = null;
        target.tvComment = null;
        target.ivRight = null;
        target.titleBar = null;

        this.target = null;
    }
}
