/*
 * Connects each annotated view field of SeeRemarkActivity to its view in a layout and clears them
 * again on unbind. Both avatar fields are taken as CircularImage and the rest as TextView or
 * ImageView; no click listeners are registered.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.diy.widget.CircularImage;
import com.meishu.artificer.R;

public class SeeRemarkActivity_ViewBinding<T extends SeeRemarkActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup throws when the id is absent from source or the view is not of the given class,
   * and the quoted text names the field. A layout that lacks any of these twelve views therefore
   * fails here.
   */
  public SeeRemarkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.artisanHead = Utils.findRequiredViewAsType(source, R.id.artisan_head, "field 'artisanHead'", CircularImage.class);
    target.artisanName = Utils.findRequiredViewAsType(source, R.id.artisan_name, "field 'artisanName'", TextView.class);
    target.serviceTime = Utils.findRequiredViewAsType(source, R.id.service_time, "field 'serviceTime'", TextView.class);
    target.comment = Utils.findRequiredViewAsType(source, R.id.comment, "field 'comment'", TextView.class);
    target.userHead = Utils.findRequiredViewAsType(source, R.id.user_head, "field 'userHead'", CircularImage.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.user_name, "field 'userName'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.evaState = Utils.findRequiredViewAsType(source, R.id.eva_state, "field 'evaState'", TextView.class);
  }

  /**
   * Nulls all twelve fields and then the target; when the target is already null, a repeat call
   * throws instead of clearing again.
   */
  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.artisanHead = null;
    target.artisanName = null;
    target.serviceTime = null;
    target.comment = null;
    target.userHead = null;
    target.userName = null;
    target.address = null;
    target.image = null;
    target.name = null;
    target.price = null;
    target.price2 = null;
    target.evaState = null;

    this.target = null;
  }
}
