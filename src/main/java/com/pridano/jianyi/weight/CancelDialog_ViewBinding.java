/*
 * Binds CancelDialog's btnCancel and xuzhi views to its onViewClicked, finding them in the dialog
 * window's decor view unless a source view is passed. Both listeners are debouncing ones, which
 * pass the clicked view on. unbind clears the target and both listeners; a second call throws
 * IllegalStateException because target is already null.
 */
package com.pridano.jianyi.weight;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridano.jianyi.R;

/**
 * Attaches the two click targets of CancelDialog to onViewClicked.
 */
public class CancelDialog_ViewBinding implements Unbinder {
  private CancelDialog target;

  private View btnCancelClickView;

  private View xuzhiClickView;

  @UiThread
  public CancelDialog_ViewBinding(CancelDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CancelDialog_ViewBinding(final CancelDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent, naming the method in its message.
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onViewClicked'");
    btnCancelClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.xuzhi, "method 'onViewClicked'");
    xuzhiClickView = view;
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
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared so the views no longer reference the dialog through them.
    btnCancelClickView.setOnClickListener(null);
    btnCancelClickView = null;
    xuzhiClickView.setOnClickListener(null);
    xuzhiClickView = null;
  }
}
