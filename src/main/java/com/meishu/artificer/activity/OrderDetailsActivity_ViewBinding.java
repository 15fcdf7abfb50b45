/*
 * Connects each annotated view field of OrderDetailsActivity to its view in a layout and clears
 * them again on unbind. No click listeners are set, so the binding holds only the target.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class OrderDetailsActivity_ViewBinding<T extends OrderDetailsActivity> implements Unbinder {
  protected T target;

  /**
   * Every lookup is required: a missing id, or a view of the wrong type, makes the call throw, and
   * the quoted text names the field. xian is taken as a plain View, so it accepts any view type.
   */
  public OrderDetailsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.remarks = Utils.findRequiredViewAsType(source, R.id.remarks, "field 'remarks'", TextView.class);
    target.tel = Utils.findRequiredViewAsType(source, R.id.tel, "field 'tel'", TextView.class);
    target.demand = Utils.findRequiredViewAsType(source, R.id.demand, "field 'demand'", TextView.class);
    target.orderCode = Utils.findRequiredViewAsType(source, R.id.order_code, "field 'orderCode'", TextView.class);
    target.total = Utils.findRequiredViewAsType(source, R.id.total, "field 'total'", TextView.class);
    target.xian = Utils.findRequiredView(source, R.id.hen_guan_jian_de_yi_tiao_xian, "field 'xian'");
    target.fuShuLayout = Utils.findRequiredViewAsType(source, R.id.fu_shu_layout, "field 'fuShuLayout'", LinearLayout.class);
  }

  /**
   * Nulls every bound field and then the target. Because the target is cleared last, a second call
   * throws IllegalStateException instead of repeating the work.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;
    target.name = null;
    target.price = null;
    target.address = null;
    target.time = null;
    target.userName = null;
    target.remarks = null;
    target.tel = null;
    target.demand = null;
    target.orderCode = null;
    target.total = null;
    target.xian = null;
    target.fuShuLayout = null;

    this.target = null;
  }
}
