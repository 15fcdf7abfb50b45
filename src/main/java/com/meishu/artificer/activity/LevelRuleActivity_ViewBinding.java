/*
 * Binds LevelRuleActivity's image field to the view with id image and clears it again in unbind.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class LevelRuleActivity_ViewBinding<T extends LevelRuleActivity> implements Unbinder {
  protected T target;

  public LevelRuleActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Throws when source has no image view or it is not an ImageView.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, as target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.image = null;

    this.target = null;
  }
}
