package com.melnorel.massageapplication.ui.workerui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnorel.massageapplication.R;

public class CommentInputActivity_ViewBinding<T extends CommentInputActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CommentInputActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.editCommentInput = Utils.findRequiredViewAsType(source, R.id.edit_comment_input, "field 'editCommentInput'", EditText.class);
    target.llInoutBox = Utils.findRequiredViewAsType(source, R.id.ll_inout_box, "field 'llInoutBox'", LinearLayout.class);
    target.rlInputBox = Utils.findRequiredViewAsType(source, R.id.rl_input_box, "field 'rlInputBox'", RelativeLayout.class);
    target.tvInputCancel = Utils.findRequiredViewAsType(source, R.id.tv_input_cancel, "field 'tvInputCancel'", TextView.class);
    target.tvInputSubmit = Utils.findRequiredViewAsType(source, R.id.tv_input_submit, "field 'tvInputSubmit'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.editCommentInput = null;
    target.llInoutBox = null;
    target.rlInputBox = null;
    target.tvInputCancel = null;
    target.tvInputSubmit = null;

    this.target = null;
  }
}
