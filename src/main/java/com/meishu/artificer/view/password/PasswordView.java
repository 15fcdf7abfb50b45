/*
 * A six-digit numeric field that masks what is typed, keeping VerifyCodeView's length limit and
 * single line.
 */
package com.meishu.artificer.view.password;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.meishu.artificer.view.verifycodeview.VerifyCodeView;

/**
 * 六位交易密码输入框(密文显示)
 */
public class PasswordView extends VerifyCodeView {

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replaces the plain number type the parent set, adding the password variation so the
        // digits show masked.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }
}
