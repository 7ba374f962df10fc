/*
 * Stores nine BindingPhoneDialog views in its fields by resource id and sends clicks on the
 * get-code, cancel and confirm views to the dialog's onViewClicked(View), which picks the action
 * by id. Every lookup runs in the constructor against the dialog window's decor view, so the
 * layout must be set first. A missing id or a wrong widget type throws with the quoted field
 * description. unbind() nulls the nine fields, detaches the three listeners and throws on a second
 * call.
 */
package com.pridano.jianyi.weight;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridano.jianyi.R;

public class BindingPhoneDialog_ViewBinding implements Unbinder {
  private BindingPhoneDialog target;

  /**
   * Held only so unbind() can remove the listener; the dialog's own fields are nulled separately.
   */
  private View inputTvGetVerifyCodeClickView;

  private View tvDialogCancelClickView;

  private View tvDialogSureClickView;

  @UiThread
  public BindingPhoneDialog_ViewBinding(BindingPhoneDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BindingPhoneDialog_ViewBinding(final BindingPhoneDialog target, View source) {
    this.target = target;

    View view;
    target.inputIvDel = Utils.findRequiredViewAsType(source, R.id.input_iv_del, "field 'inputIvDel'", ImageView.class);
    target.inputEtPhone = Utils.findRequiredViewAsType(source, R.id.input_et_phone, "field 'inputEtPhone'", EditText.class);
    // viewV and vDialogRewardBottomVertical are plain View fields, so they need only an existence
    // check and no cast.
    target.viewV = Utils.findRequiredView(source, R.id.viewV, "field 'viewV'");
    target.tvNum = Utils.findRequiredViewAsType(source, R.id.tvNum, "field 'tvNum'", TextView.class);
    target.inputEtCode = Utils.findRequiredViewAsType(source, R.id.input_et_code, "field 'inputEtCode'", EditText.class);
    // One lookup serves both the field cast and the listener, so both refer to the same view
    // instance.
    view = Utils.findRequiredView(source, R.id.input_tv_get_verify_code, "field 'inputTvGetVerifyCode' and method 'onViewClicked'");
    target.inputTvGetVerifyCode = Utils.castView(view, R.id.input_tv_get_verify_code, "field 'inputTvGetVerifyCode'", TextView.class);
    inputTvGetVerifyCodeClickView = view;
    // The debouncing listener filters out rapid repeat taps, so a quick double tap on get-code
    // normally sends a single getCode request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.vDialogRewardBottomVertical = Utils.findRequiredView(source, R.id.v_dialog_reward_bottom_vertical, "field 'vDialogRewardBottomVertical'");
    view = Utils.findRequiredView(source, R.id.tv_dialog_cancel, "field 'tvDialogCancel' and method 'onViewClicked'");
    target.tvDialogCancel = Utils.castView(view, R.id.tv_dialog_cancel, "field 'tvDialogCancel'", TextView.class);
    tvDialogCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_dialog_sure, "field 'tvDialogSure' and method 'onViewClicked'");
    target.tvDialogSure = Utils.castView(view, R.id.tv_dialog_sure, "field 'tvDialogSure'", TextView.class);
    tvDialogSureClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindingPhoneDialog target = this.target;
    // target is nulled before anything else, so any second unbind() fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.inputIvDel = null;
    target.inputEtPhone = null;
    target.viewV = null;
    target.tvNum = null;
    target.inputEtCode = null;
    target.inputTvGetVerifyCode = null;
    target.vDialogRewardBottomVertical = null;
    target.tvDialogCancel = null;
    target.tvDialogSure = null;

    // Listeners are removed after the fields are nulled; each one still refers to the dialog
    // through the final target captured in the constructor.
    inputTvGetVerifyCodeClickView.setOnClickListener(null);
    inputTvGetVerifyCodeClickView = null;
    tvDialogCancelClickView.setOnClickListener(null);
    tvDialogCancelClickView = null;
    tvDialogSureClickView.setOnClickListener(null);
    tvDialogSureClickView = null;
  }
}
