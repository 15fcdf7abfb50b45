/*
 * Connects CertificationActivity's annotated fields to the views under a given layout root and
 * wires up the clickable ones. The constructor looks up each required id in source, casts the view
 * to the field's type and assigns it to target. The six clickable views are also kept privately,
 * so unbind can detach their listeners. unbind clears every target field and those listeners, and
 * can run only once, which the null check on target enforces.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class CertificationActivity_ViewBinding<T extends CertificationActivity> implements Unbinder {
  /**
   * Becomes null after unbind, so a second unbind throws.
   */
  protected T target;

  /**
   * Kept only so that unbind can remove the click listener set on this view.
   */
  private View viewImgCancel;

  private View viewImageFront;

  private View viewImageOpposite;

  private View viewImageHalf;

  private View viewImageHealth;

  private View viewSubmitValidate;

  public CertificationActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup fails with an exception described by the given field text when the layout
    // has no view with this id.
    view = Utils.findRequiredView(source, R.id.img_cancel, "field 'imgCancel' and method 'onClick'");
    target.imgCancel = Utils.castView(view, R.id.img_cancel, "field 'imgCancel'", ImageView.class);
    viewImgCancel = view;
    // Every tap goes through a debouncing listener to the activity's onClick, which switches on
    // the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These views get no listener here; the radio group's listener is set by the activity in
    // initData.
    target.complete = Utils.findRequiredViewAsType(source, R.id.complete, "field 'complete'", TextView.class);
    target.thisGroup = Utils.findRequiredViewAsType(source, R.id.this_group, "field 'thisGroup'", RadioGroup.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'etName'", EditText.class);
    target.etIdentityCard = Utils.findRequiredViewAsType(source, R.id.et_identityCard, "field 'etIdentityCard'", EditText.class);
    view = Utils.findRequiredView(source, R.id.image_front, "field 'imageFront' and method 'onClick'");
    target.imageFront = Utils.castView(view, R.id.image_front, "field 'imageFront'", ImageView.class);
    viewImageFront = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_opposite, "field 'imageOpposite' and method 'onClick'");
    target.imageOpposite = Utils.castView(view, R.id.image_opposite, "field 'imageOpposite'", ImageView.class);
    viewImageOpposite = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_half, "field 'imageHalf' and method 'onClick'");
    target.imageHalf = Utils.castView(view, R.id.image_half, "field 'imageHalf'", ImageView.class);
    viewImageHalf = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.image_health, "field 'imageHealth' and method 'onClick'");
    target.imageHealth = Utils.castView(view, R.id.image_health, "field 'imageHealth'", ImageView.class);
    viewImageHealth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit_validate, "field 'submitValidate' and method 'onClick'");
    target.submitValidate = Utils.castView(view, R.id.submit_validate, "field 'submitValidate'", TextView.class);
    viewSubmitValidate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // meijia is bound but has no click wiring; its selection reaches the activity through
    // thisGroup's change listener.
    target.meijia = Utils.findRequiredViewAsType(source, R.id.meijiashi, "field 'meijia'", RadioButton.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Guards against a second call after the fields have already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields, so any later unbind call hits the guard above.
    this.target = null;

    target.imgCancel = null;
    target.complete = null;
    target.thisGroup = null;
    target.etName = null;
    target.etIdentityCard = null;
    target.imageFront = null;
    target.imageOpposite = null;
    target.imageHalf = null;
    target.imageHealth = null;
    target.submitValidate = null;
    target.meijia = null;

    // Removing the listeners stops a late tap from calling onClick on an activity whose view
    // fields are now null.
    viewImgCancel.setOnClickListener(null);
    viewImgCancel = null;
    viewImageFront.setOnClickListener(null);
    viewImageFront = null;
    viewImageOpposite.setOnClickListener(null);
    viewImageOpposite = null;
    viewImageHalf.setOnClickListener(null);
    viewImageHalf = null;
    viewImageHealth.setOnClickListener(null);
    viewImageHealth = null;
    viewSubmitValidate.setOnClickListener(null);
    viewSubmitValidate = null;
  }
}
