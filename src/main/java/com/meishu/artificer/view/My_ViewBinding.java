/*
 * Wires a My panel to its layout: the constructor finds each required id in the source view, casts
 * it to the field's type and assigns it to the target, and for the seven menu entries also keeps
 * the view and installs a debounced click listener forwarding to onViewClicked. unbind reverses
 * this, clearing every target field, detaching those seven listeners and dropping the target, so a
 * second call throws.
 */
package com.meishu.artificer.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diy.widget.CircularImage;
import com.meishu.artificer.R;

public class My_ViewBinding<T extends My> implements Unbinder {
  /**
   * Panel being filled; it becomes null after unbind, which is how a repeated unbind is detected.
   */
  protected T target;

  /**
   * The clickable views are kept here so unbind can still detach their listeners after the
   * target's fields are cleared.
   */
  private View myOrderView;

  private View myWallView;

  private View trainView;

  private View setView;

  private View serverView;

  private View reportView;

  private View escView;

  public My_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable entry: the raw view is found once, then cast for the field and
    // given its listener.
    View view;
    target.myBack = Utils.findRequiredViewAsType(source, R.id.my_back, "field 'myBack'", ImageView.class);
    target.myHead = Utils.findRequiredViewAsType(source, R.id.my_head, "field 'myHead'", CircularImage.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.rbManicure = Utils.findRequiredViewAsType(source, R.id.rb_manicure, "field 'rbManicure'", RatingBar.class);
    target.meiShuScore = Utils.findRequiredViewAsType(source, R.id.meiShuScore, "field 'meiShuScore'", TextView.class);
    target.orderNumber = Utils.findRequiredViewAsType(source, R.id.orderNumber, "field 'orderNumber'", TextView.class);
    target.feedbackRate = Utils.findRequiredViewAsType(source, R.id.feedbackRate, "field 'feedbackRate'", TextView.class);
    // The description names both the field and the handler, so a missing id reports which binding
    // needed it.
    view = Utils.findRequiredView(source, R.id.my_order, "field 'myOrder' and method 'onViewClicked'");
    target.myOrder = Utils.castView(view, R.id.my_order, "field 'myOrder'", TextView.class);
    myOrderView = view;
    // The debouncing listener ignores taps that arrive before its re-enable post runs, so a quick
    // double tap does not start two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven entries forward to the one handler, which tells them apart by view id.
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_wall, "field 'myWall' and method 'onViewClicked'");
    target.myWall = Utils.castView(view, R.id.my_wall, "field 'myWall'", TextView.class);
    myWallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.train, "field 'train' and method 'onViewClicked'");
    target.train = Utils.castView(view, R.id.train, "field 'train'", TextView.class);
    trainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set, "field 'set' and method 'onViewClicked'");
    target.set = Utils.castView(view, R.id.set, "field 'set'", TextView.class);
    setView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.server, "field 'server' and method 'onViewClicked'");
    target.server = Utils.castView(view, R.id.server, "field 'server'", TextView.class);
    serverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.report, "field 'report' and method 'onViewClicked'");
    target.report = Utils.castView(view, R.id.report, "field 'report'", TextView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.esc, "field 'esc' and method 'onViewClicked'");
    target.esc = Utils.castView(view, R.id.esc, "field 'esc'", Button.class);
    escView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Looked up like the first fields, with no click handling.
    target.artificerType = Utils.findRequiredViewAsType(source, R.id.artificer_type, "field 'artificerType'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.myBack = null;
    target.myHead = null;
    target.name = null;
    target.rbManicure = null;
    target.meiShuScore = null;
    target.orderNumber = null;
    target.feedbackRate = null;
    target.myOrder = null;
    target.myWall = null;
    target.train = null;
    target.set = null;
    target.server = null;
    target.report = null;
    target.esc = null;
    target.artificerType = null;

    // Listeners are removed through the stored views because the target's fields were already
    // cleared above; this stops the layout from calling back into the panel.
    myOrderView.setOnClickListener(null);
    myOrderView = null;
    myWallView.setOnClickListener(null);
    myWallView = null;
    trainView.setOnClickListener(null);
    trainView = null;
    setView.setOnClickListener(null);
    setView = null;
    serverView.setOnClickListener(null);
    serverView = null;
    reportView.setOnClickListener(null);
    reportView = null;
    escView.setOnClickListener(null);
    escView = null;

    // Clearing the target last marks this binding as spent for the guard above.
    this.target = null;
  }
}
