/*
 * Binds each view field of MyOrderAdapter.ViewHolder to its child in an order row, and clears the
 * fields again. The constructor looks up every field in the source view by its resource id and
 * casts it to the field's declared type. unbind nulls the same fields and then drops the target,
 * so one binding can be unbound only once.
 */
package com.meishu.artificer.adapter;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

/**
 * The type parameter lets this binding fill ViewHolder or any subclass of it. target stays set
 * from construction until unbind.
 */
public class MyOrderAdapter$ViewHolder_ViewBinding<T extends MyOrderAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public MyOrderAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception when the id is absent from the source view or
    // the view has another type. The quoted field name only goes into that error message.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.xq = Utils.findRequiredViewAsType(source, R.id.xq, "field 'xq'", TextView.class);
    target.details = Utils.findRequiredViewAsType(source, R.id.details, "field 'details'", RelativeLayout.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.grab = Utils.findRequiredViewAsType(source, R.id.grab, "field 'grab'", FloatingActionButton.class);
    target.nav = Utils.findRequiredViewAsType(source, R.id.nav, "field 'nav'", TextView.class);
    target.start = Utils.findRequiredViewAsType(source, R.id.start, "field 'start'", TextView.class);
    target.finish = Utils.findRequiredViewAsType(source, R.id.finish, "field 'finish'", TextView.class);
    target.remark = Utils.findRequiredViewAsType(source, R.id.remark, "field 'remark'", TextView.class);
    target.qh = Utils.findRequiredViewAsType(source, R.id.qh, "field 'qh'", LinearLayout.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    // Field and id names differ here: seeRemarks is found under see_remark.
    target.seeRemarks = Utils.findRequiredViewAsType(source, R.id.see_remark, "field 'seeRemarks'", TextView.class);
    target.card = Utils.findRequiredViewAsType(source, R.id.card, "field 'card'", CardView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    // findNew is declared as a plain View, so it is looked up without a type cast.
    target.findNew = Utils.findRequiredView(source, R.id.find_new, "field 'findNew'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.name = null;
    target.xq = null;
    target.details = null;
    target.price = null;
    target.price2 = null;
    target.grab = null;
    target.nav = null;
    target.start = null;
    target.finish = null;
    target.remark = null;
    target.qh = null;
    target.address = null;
    target.userName = null;
    target.tel = null;
    target.remarks = null;
    target.seeRemarks = null;
    target.card = null;
    target.time = null;
    target.findNew = null;

    // Clearing target last is what makes any later unbind call fail at the check above.
    this.target = null;
  }
}
