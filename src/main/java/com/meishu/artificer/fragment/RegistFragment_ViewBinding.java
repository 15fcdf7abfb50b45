/*
 * Connects RegistFragment's annotated fields and handlers to the inflated layout. The constructor
 * looks up each view by id, casts it to the field's declared type, stores it in the fragment, and
 * attaches listeners that forward to onViewClicked or onPasswordVisibleChanged. The four clickable
 * views and the checkbox are also kept in private fields, so unbind can detach their listeners
 * after the fragment's own fields have been cleared. unbind may run only once per binding.
 */
package com.meishu.artificer.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class RegistFragment_ViewBinding<T extends RegistFragment> implements Unbinder {
  /**
   * Becomes null in unbind, so a second unbind finds null and throws.
   */
  protected T target;

  private View phoneDelView;

  private View passwordDelView;

  private View registButtonView;

  private View sendCodeView;

  private View passwordVisibleView;

  public RegistFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required lookups fail when an id is missing from the layout, and the description string
    // names the field and method in that error.
    target.registInputPhone = Utils.findRequiredViewAsType(source, R.id.regist_input_phone, "field 'registInputPhone'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regist_phone_del, "field 'registPhoneDel' and method 'onViewClicked'");
    target.registPhoneDel = Utils.castView(view, R.id.regist_phone_del, "field 'registPhoneDel'", TextView.class);
    phoneDelView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap reaches onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The verification field has no handler, so only the field is assigned and no view reference
    // is kept for unbind.
    target.registInputVerification = Utils.findRequiredViewAsType(source, R.id.regist_input_verification, "field 'registInputVerification'", EditText.class);
    view = Utils.findRequiredView(source, R.id.send_verification_code, "field 'sendVerificationCode' and method 'onViewClicked'");
    target.sendVerificationCode = Utils.castView(view, R.id.send_verification_code, "field 'sendVerificationCode'", TextView.class);
    sendCodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.registInputPassword = Utils.findRequiredViewAsType(source, R.id.regist_input_password, "field 'registInputPassword'", EditText.class);
    view = Utils.findRequiredView(source, R.id.regist_password_del, "field 'registPasswordDel' and method 'onViewClicked'");
    target.registPasswordDel = Utils.castView(view, R.id.regist_password_del, "field 'registPasswordDel'", TextView.class);
    passwordDelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_password_isVisible, "field 'registPasswordIsVisible' and method 'onPasswordVisibleChanged'");
    target.registPasswordIsVisible = Utils.castView(view, R.id.regist_password_isVisible, "field 'registPasswordIsVisible'", CheckBox.class);
    passwordVisibleView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onPasswordVisibleChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.regist_button, "field 'registButton' and method 'onViewClicked'");
    target.registButton = Utils.castView(view, R.id.regist_button, "field 'registButton'", Button.class);
    registButtonView = view;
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
    // Runs only after the null check, so the fragment's fields are cleared and the listeners
    // detached exactly once.
    target.registInputPhone = null;
    target.registPhoneDel = null;
    target.registInputVerification = null;
    target.sendVerificationCode = null;
    target.registInputPassword = null;
    target.registPasswordDel = null;
    target.registPasswordIsVisible = null;
    target.registButton = null;

    phoneDelView.setOnClickListener(null);
    phoneDelView = null;
    sendCodeView.setOnClickListener(null);
    sendCodeView = null;
    passwordDelView.setOnClickListener(null);
    passwordDelView = null;
    ((CompoundButton) passwordVisibleView).setOnCheckedChangeListener(null);
    passwordVisibleView = null;
    registButtonView.setOnClickListener(null);
    registButtonView = null;

    this.target = null;
  }
}
