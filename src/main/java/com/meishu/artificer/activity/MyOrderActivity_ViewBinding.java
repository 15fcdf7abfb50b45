/*
 * Connects MyOrderActivity's annotated fields to views found in the given source and routes clicks
 * on the grabing and rob_right views to onViewClicked. Each required lookup fails at construction
 * if its view is missing or of the wrong type. The two clickable views are also kept in their own
 * fields, so unbind can remove their listeners after the target's fields are nulled. Clearing
 * target last makes a second unbind throw IllegalStateException.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.R;

public class MyOrderActivity_ViewBinding <T extends MyOrderActivity>  implements Unbinder {
  protected T target;

  /**
   * Kept only so that unbind can detach the click listener; the target's grabing field is nulled
   * separately.
   */
  private View grabingView;

  private View robRightView;

  public MyOrderActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.dayOrderCount = Utils.findRequiredViewAsType(source, R.id.dayOrderCount, "field 'dayOrderCount'", TextView.class);
    target.dayOrderIncome = Utils.findRequiredViewAsType(source, R.id.dayOrderIncome, "field 'dayOrderIncome'", TextView.class);
    target.notDone = Utils.findRequiredViewAsType(source, R.id.notDone, "field 'notDone'", TextView.class);
    target.leftView = Utils.findRequiredView(source, R.id.left_view, "field 'leftView'");
    view = Utils.findRequiredView(source, R.id.grabing, "field 'grabing' and method 'onViewClicked'");
    target.grabing = Utils.castView(view, R.id.grabing, "field 'grabing'", RelativeLayout.class);
    grabingView = view;
    // The debouncing listener ignores a click that arrives before the main thread has handled the
    // previous one, then passes the clicked view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.done = Utils.findRequiredViewAsType(source, R.id.done, "field 'done'", TextView.class);
    target.rightView = Utils.findRequiredView(source, R.id.right_view, "field 'rightView'");
    view = Utils.findRequiredView(source, R.id.rob_right, "field 'robRight' and method 'onViewClicked'");
    target.robRight = Utils.castView(view, R.id.rob_right, "field 'robRight'", RelativeLayout.class);
    robRightView = view;
    // Forwards clicks the same way as for grabing; onViewClicked tells the two apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.myOrderList = Utils.findRequiredViewAsType(source, R.id.myOrderList, "field 'myOrderList'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.dayOrderCount = null;
    target.dayOrderIncome = null;
    target.notDone = null;
    target.leftView = null;
    target.grabing = null;
    target.done = null;
    target.rightView = null;
    target.robRight = null;
    target.myOrderList = null;

    grabingView.setOnClickListener(null);
    grabingView = null;
    robRightView.setOnClickListener(null);
    robRightView = null;

    this.target = null;
  }
}
