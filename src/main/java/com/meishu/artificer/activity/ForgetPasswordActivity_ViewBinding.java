/*
 * Connects ForgetPasswordActivity to its layout and click handling. The constructor looks up each
 * annotated view in source by id, casts it to the field's type and assigns it into the target. The
 * seven clickable views also get a DebouncingOnClickListener that forwards to
 * target.onViewClicked, and each of those views is kept in a private field. unbind reverses this:
 * it drops the target, nulls every view field, then detaches the listeners through the kept
 * references. A second call to unbind throws, because the first call clears target.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class ForgetPasswordActivity_ViewBinding<T extends ForgetPasswordActivity> implements Unbinder {
  protected T target;

  /**
   * Kept references to the clickable views, so unbind can still remove their listeners after the
   * target's own fields have been nulled.
   */
  private View viewPhoneDel;

  private View viewSendVerificationCode;

  private View viewPasswordDel;

  private View viewPasswordIsVisible;

  private View viewAgainPasswordDel;

  private View viewAgainPasswordIsVisible;

  private View viewSureButton;

  public ForgetPasswordActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws, naming the field, when the id is missing from the layout or the
    // view has a different type.
    target.inputPhone = Utils.findRequiredViewAsType(source, R.id.input_phone, "field 'inputPhone'", EditText.class);
    // A view that is both a field and a click target is found once and then cast, so the field and
    // the listener share the same instance.
    view = Utils.findRequiredView(source, R.id.phone_del, "field 'phoneDel' and method 'onViewClicked'");
    target.phoneDel = Utils.castView(view, R.id.phone_del, "field 'phoneDel'", TextView.class);
    viewPhoneDel = view;
    // The debouncing listener drops a tap that arrives before the previous one has been
    // dispatched. It then hands the view to onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.inputVerification = Utils.findRequiredViewAsType(source, R.id.input_verification, "field 'inputVerification'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_verification_code, "field 'sendVerificationCode' and method 'onViewClicked'");
    target.sendVerificationCode = Utils.castView(view, R.id.send_verification_code, "field 'sendVerificationCode'", TextView.class);
    viewSendVerificationCode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.inputPassword = Utils.findRequiredViewAsType(source, R.id.input_password, "field 'inputPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.password_del, "field 'passwordDel' and method 'onViewClicked'");
    target.passwordDel = Utils.castView(view, R.id.password_del, "field 'passwordDel'", TextView.class);
    viewPasswordDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Checkbox clicks also go to onViewClicked, where they toggle the input type of the matching
    // password field.
    view = Utils.findRequiredView(source, R.id.password_isVisible, "field 'passwordIsVisible' and method 'onViewClicked'");
    target.passwordIsVisible = Utils.castView(view, R.id.password_isVisible, "field 'passwordIsVisible'", CheckBox.class);
    viewPasswordIsVisible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.againInputPassword = Utils.findRequiredViewAsType(source, R.id.again_input_password, "field 'againInputPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.again_password_del, "field 'againPasswordDel' and method 'onViewClicked'");
    target.againPasswordDel = Utils.castView(view, R.id.again_password_del, "field 'againPasswordDel'", TextView.class);
    viewAgainPasswordDel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.again_password_isVisible, "field 'againPasswordIsVisible' and method 'onViewClicked'");
    target.againPasswordIsVisible = Utils.castView(view, R.id.again_password_isVisible, "field 'againPasswordIsVisible'", CheckBox.class);
    viewAgainPasswordIsVisible = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.sure_button, "field 'sureButton' and method 'onViewClicked'");
    target.sureButton = Utils.castView(view, R.id.sure_button, "field 'sureButton'", Button.class);
    viewSureButton = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later call fail at the null check above instead of touching
    // the views again.
    this.target = null;

    target.inputPhone = null;
    target.phoneDel = null;
    target.inputVerification = null;
    target.sendVerificationCode = null;
    target.inputPassword = null;
    target.passwordDel = null;
    target.passwordIsVisible = null;
    target.againInputPassword = null;
    target.againPasswordDel = null;
    target.againPasswordIsVisible = null;
    target.sureButton = null;

    // Listeners are removed through the kept view references, because the target's fields were
    // already nulled above.
    viewPhoneDel.setOnClickListener(null);
    viewPhoneDel = null;
    viewSendVerificationCode.setOnClickListener(null);
    viewSendVerificationCode = null;
    viewPasswordDel.setOnClickListener(null);
    viewPasswordDel = null;
    viewPasswordIsVisible.setOnClickListener(null);
    viewPasswordIsVisible = null;
    viewAgainPasswordDel.setOnClickListener(null);
    viewAgainPasswordDel = null;
    viewAgainPasswordIsVisible.setOnClickListener(null);
    viewAgainPasswordIsVisible = null;
    viewSureButton.setOnClickListener(null);
    viewSureButton = null;
  }
}
