/*
 * Binds the PullToRefreshListView with id listView into MessageCenterActivity's listView field,
 * failing at construction if that view is missing or of another type; unbind clears the field and
 * the target, so a repeat unbind throws.
 */
package com.meishu.artificer.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.meishu.artificer.R;

public class MessageCenterActivity_ViewBinding <T extends MessageCenterActivity>  implements Unbinder {
  protected T target;

  public MessageCenterActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", PullToRefreshListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.listView = null;

    this.target = null;
  }
}
