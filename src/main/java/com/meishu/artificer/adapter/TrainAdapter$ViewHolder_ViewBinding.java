/*
 * Binds the five view fields of TrainAdapter.ViewHolder to the children of a training row, and
 * clears them again in unbind. Each lookup throws when its id is missing or has the wrong type.
 * unbind throws when called a second time.
 */
package com.meishu.artificer.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class TrainAdapter$ViewHolder_ViewBinding<T extends TrainAdapter.ViewHolder> implements Unbinder {
  protected T target;

  public TrainAdapter$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.trainName = Utils.findRequiredViewAsType(source, R.id.train_name, "field 'trainName'", TextView.class);
    target.trainTime = Utils.findRequiredViewAsType(source, R.id.train_time, "field 'trainTime'", TextView.class);
    target.trainAddress = Utils.findRequiredViewAsType(source, R.id.train_address, "field 'trainAddress'", TextView.class);
    target.signUp = Utils.findRequiredViewAsType(source, R.id.signUp, "field 'signUp'", TextView.class);
    // The field background is found under the id bg.
    target.background = Utils.findRequiredViewAsType(source, R.id.bg, "field 'background'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.trainName = null;
    target.trainTime = null;
    target.trainAddress = null;
    target.signUp = null;
    // imageTarget is not a bound field, so it is neither set nor cleared here.
    target.background = null;

    this.target = null;
  }
}
