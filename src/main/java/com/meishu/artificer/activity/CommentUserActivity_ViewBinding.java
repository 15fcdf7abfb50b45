/*
 * Binds CommentUserActivity's fields to the views under a layout root and connects the send
 * button. Each required id is looked up, cast and stored on target. Only send gets a click
 * listener, which calls onViewClicked through a debouncing wrapper and is kept in viewSend so
 * unbind can remove it. unbind sets all fourteen fields and that listener to null, and throws if
 * it is called again.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.diy.widget.CircularImage;
import com.meishu.artificer.R;

public class CommentUserActivity_ViewBinding<T extends CommentUserActivity> implements Unbinder {
  /**
   * Becomes null after unbind, which the guard uses to reject a second call.
   */
  protected T target;

  /**
   * Held only so that unbind can remove its listener.
   */
  private View viewSend;

  public CommentUserActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.userAvatar = Utils.findRequiredViewAsType(source, R.id.user_avatar, "field 'userAvatar'", CircularImage.class);
    target.userName = Utils.findRequiredViewAsType(source, R.id.userName, "field 'userName'", TextView.class);
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.price, "field 'price'", TextView.class);
    target.price2 = Utils.findRequiredViewAsType(source, R.id.price2, "field 'price2'", TextView.class);
    target.bad = Utils.findRequiredViewAsType(source, R.id.bad, "field 'bad'", RadioButton.class);
    target.shaoVGood = Utils.findRequiredViewAsType(source, R.id.shao_v_good, "field 'shaoVGood'", RadioButton.class);
    target.good = Utils.findRequiredViewAsType(source, R.id.good, "field 'good'", RadioButton.class);
    target.inputComment = Utils.findRequiredViewAsType(source, R.id.input_comment, "field 'inputComment'", EditText.class);
    // If the layout has no send view, binding fails with an exception that mentions both the field
    // and the method.
    view = Utils.findRequiredView(source, R.id.send, "field 'send' and method 'onViewClicked'");
    target.send = Utils.castView(view, R.id.send, "field 'send'", Button.class);
    viewSend = view;
    // The debouncing wrapper keeps closely repeated taps from each posting the evaluation.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    // The group's change listener is set in the activity's initData, not here.
    target.group = Utils.findRequiredViewAsType(source, R.id.group, "field 'group'", RadioGroup.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the guard.
    this.target = null;

    target.userAvatar = null;
    target.userName = null;
    target.address = null;
    target.time = null;
    target.image = null;
    target.name = null;
    target.price = null;
    target.price2 = null;
    target.bad = null;
    target.shaoVGood = null;
    target.good = null;
    target.inputComment = null;
    target.send = null;
    target.group = null;

    // Detaching the listener keeps a late tap from reaching an activity whose views are gone.
    viewSend.setOnClickListener(null);
    viewSend = null;
  }
}
