/*
 * Wires AgreementDialog's four clickable views to its onViewClicked(View) method and stores
 * btnKnow, the only one of them that also has a field, in the dialog. Lookups run against the
 * dialog window's decor view, so they succeed only after setContentView; a missing id throws with
 * the quoted description. unbind() removes all four listeners, nulls btnKnow, and throws if it is
 * called a second time.
 */
package com.pridano.jianyi.weight;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridano.jianyi.R;

public class AgreementDialog_ViewBinding implements Unbinder {
  private AgreementDialog target;

  /**
   * These fields hold views only for unbind(); xieyi, yinsi and btnCancel have no fields on the
   * dialog itself.
   */
  private View btnKnowClickView;

  private View xieyiClickView;

  private View yinsiClickView;

  private View btnCancelClickView;

  @UiThread
  public AgreementDialog_ViewBinding(AgreementDialog target) {
    // Searches the dialog window's decor view, so the layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreementDialog_ViewBinding(final AgreementDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btnKnow, "field 'btnKnow' and method 'onViewClicked'");
    target.btnKnow = Utils.castView(view, R.id.btnKnow, "field 'btnKnow'", TextView.class);
    btnKnowClickView = view;
    // Each listener filters out rapid repeat taps and passes on the tapped view, so the switch on
    // getId() in onViewClicked picks the action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.xieyi, "method 'onViewClicked'");
    xieyiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.yinsi, "method 'onViewClicked'");
    yinsiClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onViewClicked'");
    btnCancelClickView = view;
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
    AgreementDialog target = this.target;
    // A second call throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnKnow = null;

    btnKnowClickView.setOnClickListener(null);
    btnKnowClickView = null;
    xieyiClickView.setOnClickListener(null);
    xieyiClickView = null;
    yinsiClickView.setOnClickListener(null);
    yinsiClickView = null;
    btnCancelClickView.setOnClickListener(null);
    btnCancelClickView = null;
  }
}
