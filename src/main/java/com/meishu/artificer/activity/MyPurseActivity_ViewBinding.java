/*
 * Connects MyPurseActivity's annotated fields to views in a layout and routes clicks on the header
 * text and the withdraw row to its onViewClicked; unbind reverses all of this. The two clickable
 * views are kept in their own fields so that their listeners can be removed on unbind.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class MyPurseActivity_ViewBinding<T extends MyPurseActivity> implements Unbinder {
  protected T target;

  private View viewHeadTextRight;

  private View viewReWithdraw;

  /**
   * Each lookup throws if the id is missing from source or the view has the wrong type, with the
   * quoted text naming the field. The listeners are ButterKnife's debouncing kind, which drops a
   * click that arrives right after another.
   */
  public MyPurseActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.head_text_right, "field 'headTextRight' and method 'onViewClicked'");
    target.headTextRight = Utils.castView(view, R.id.head_text_right, "field 'headTextRight'", TextView.class);
    viewHeadTextRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    view = Utils.findRequiredView(source, R.id.re_withdraw, "field 'reWithdraw' and method 'onViewClicked'");
    target.reWithdraw = Utils.castView(view, R.id.re_withdraw, "field 'reWithdraw'", RelativeLayout.class);
    viewReWithdraw = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.keti = Utils.findRequiredViewAsType(source, R.id.ke_ti_xian_yue, "field 'keti'", TextView.class);
    target.gone3 = Utils.findRequiredViewAsType(source, R.id.gone3, "field 'gone3'", TextView.class);
  }

  /**
   * Clears the target's fields and both click listeners, then the target itself; a second call
   * finds target null and throws.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.headTextRight = null;
    target.price = null;
    target.reWithdraw = null;
    target.keti = null;
    target.gone3 = null;

    viewHeadTextRight.setOnClickListener(null);
    viewHeadTextRight = null;
    viewReWithdraw.setOnClickListener(null);
    viewReWithdraw = null;

    this.target = null;
  }
}
