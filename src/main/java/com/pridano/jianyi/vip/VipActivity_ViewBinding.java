/*
 * Looks up VipActivity's views by resource id in a root view, stores them in the activity's
 * fields, and sends clicks on five views (two pairs of title tabs and btnLeft) to the activity's
 * single onViewClick(View), which tells them apart by the clicked view. The constructor does every
 * lookup at once, so the layout must already be inflated. A missing id or a wrong widget type
 * makes construction fail with an exception naming the field. unbind() undoes both the fields and
 * the listeners, may run only once, and leaves the activity's bound fields null.
 */
package com.pridano.jianyi.vip;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pridano.jianyi.R;
import com.pridano.jianyi.weight.MyScrollView;

public class VipActivity_ViewBinding implements Unbinder {
  /**
   * Cleared to null by unbind(); a null value marks the bindings as released and makes a second
   * unbind() throw.
   */
  private VipActivity target;

  /**
   * Kept only so unbind() can detach the click listener; the same holds for the other four
   * *ClickView fields.
   */
  private View tvTitleInScrollview1ClickView;

  private View tvTitleInScrollview2ClickView;

  private View tvTitle1ClickView;

  private View tvTitle2ClickView;

  private View btnLeftClickView;

  @UiThread
  public VipActivity_ViewBinding(VipActivity target) {
    // Uses the window's decor view as the search root, so the activity must have called
    // setContentView before this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VipActivity_ViewBinding(final VipActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException, quoting the description, when the id is
    // absent or the view is not a RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.tvPay = Utils.findRequiredViewAsType(source, R.id.tvPay, "field 'tvPay'", TextView.class);
    target.llTopView = Utils.findRequiredViewAsType(source, R.id.ll_top_view, "field 'llTopView'", LinearLayout.class);
    // The view is looked up once without a type so the same instance can be cast into the field
    // and also receive the click listener.
    view = Utils.findRequiredView(source, R.id.tv_title_in_scrollview1, "field 'tvTitleInScrollview1' and method 'onViewClick'");
    target.tvTitleInScrollview1 = Utils.castView(view, R.id.tv_title_in_scrollview1, "field 'tvTitleInScrollview1'", TextView.class);
    tvTitleInScrollview1ClickView = view;
    // The debouncing listener filters out clicks that follow one another too quickly, so a fast
    // double tap normally reaches onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title_in_scrollview2, "field 'tvTitleInScrollview2' and method 'onViewClick'");
    target.tvTitleInScrollview2 = Utils.castView(view, R.id.tv_title_in_scrollview2, "field 'tvTitleInScrollview2'", TextView.class);
    tvTitleInScrollview2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    target.llTitleInScrollview = Utils.findRequiredViewAsType(source, R.id.ll_title_in_scrollview, "field 'llTitleInScrollview'", LinearLayout.class);
    target.llBody1 = Utils.findRequiredViewAsType(source, R.id.ll_body1, "field 'llBody1'", LinearLayout.class);
    target.commentRecyclerView = Utils.findRequiredViewAsType(source, R.id.commentRecyclerView, "field 'commentRecyclerView'", RecyclerView.class);
    target.llBody2 = Utils.findRequiredViewAsType(source, R.id.ll_body2, "field 'llBody2'", LinearLayout.class);
    // Typed as the project's MyScrollView, so a plain ScrollView under this id would fail the type
    // check.
    target.myScrollview = Utils.findRequiredViewAsType(source, R.id.my_scrollview, "field 'myScrollview'", MyScrollView.class);
    view = Utils.findRequiredView(source, R.id.tv_title1, "field 'tvTitle1' and method 'onViewClick'");
    target.tvTitle1 = Utils.castView(view, R.id.tv_title1, "field 'tvTitle1'", TextView.class);
    tvTitle1ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_title2, "field 'tvTitle2' and method 'onViewClick'");
    target.tvTitle2 = Utils.castView(view, R.id.tv_title2, "field 'tvTitle2'", TextView.class);
    tvTitle2ClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
    target.imgvCursor = Utils.findRequiredViewAsType(source, R.id.imgv_cursor, "field 'imgvCursor'", ImageView.class);
    target.llTitleTop = Utils.findRequiredViewAsType(source, R.id.ll_title_top, "field 'llTitleTop'", LinearLayout.class);
    target.llPrivilege = Utils.findRequiredViewAsType(source, R.id.llPrivilege, "field 'llPrivilege'", LinearLayout.class);
    // btnLeft has only a click handler and no field on the activity, so unbind() clears its
    // listener but has nothing to null on the target.
    view = Utils.findRequiredView(source, R.id.btnLeft, "method 'onViewClick'");
    btnLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VipActivity target = this.target;
    // target is nulled before any field is cleared, so every call after the first one stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this point any activity code that reads these view fields sees null.
    target.recyclerView = null;
    target.tvPay = null;
    target.llTopView = null;
    target.tvTitleInScrollview1 = null;
    target.tvTitleInScrollview2 = null;
    target.llTitleInScrollview = null;
    target.llBody1 = null;
    target.commentRecyclerView = null;
    target.llBody2 = null;
    target.myScrollview = null;
    target.tvTitle1 = null;
    target.tvTitle2 = null;
    target.imgvCursor = null;
    target.llTitleTop = null;
    target.llPrivilege = null;

    // Removing each listener breaks the link from the view back to the activity held by the
    // anonymous listener.
    tvTitleInScrollview1ClickView.setOnClickListener(null);
    tvTitleInScrollview1ClickView = null;
    tvTitleInScrollview2ClickView.setOnClickListener(null);
    tvTitleInScrollview2ClickView = null;
    tvTitle1ClickView.setOnClickListener(null);
    tvTitle1ClickView = null;
    tvTitle2ClickView.setOnClickListener(null);
    tvTitle2ClickView = null;
    btnLeftClickView.setOnClickListener(null);
    btnLeftClickView = null;
  }
}
