/*
 * Links FailCauseActivity to its layout: the constructor finds the reason view in source and
 * stores it in the activity, and unbind clears that field again, throwing if it is called a second
 * time.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class FailCauseActivity_ViewBinding<T extends FailCauseActivity> implements Unbinder {
  protected T target;

  public FailCauseActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.reason = Utils.findRequiredViewAsType(source, R.id.reason, "field 'reason'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reason = null;
  }
}
