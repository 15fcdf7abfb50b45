/*
 * Connects a FushuView to its three text views: the constructor looks each id up in the given
 * source view and stores it in the matching field, and unbind later clears those fields and drops
 * the target.
 */
package com.meishu.artificer.view;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class FushuView_ViewBinding<T extends FushuView> implements Unbinder {
  protected T target;

  public FushuView_ViewBinding(T target, View source) {
    this.target = target;

    target.fuShuName = Utils.findRequiredViewAsType(source, R.id.fu_shu_name, "field 'fuShuName'", TextView.class);
    target.fuShuPrice = Utils.findRequiredViewAsType(source, R.id.fu_shu_price, "field 'fuShuPrice'", TextView.class);
    target.fuShuNameNumber = Utils.findRequiredViewAsType(source, R.id.fu_shu_name_number, "field 'fuShuNameNumber'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.fuShuName = null;
    target.fuShuPrice = null;
    target.fuShuNameNumber = null;

    this.target = null;
  }
}
