/*
 * A single-line numeric field capped at six characters, with methods to read and reset its text;
 * PasswordView builds on it.
 */
package com.meishu.artificer.view.verifycodeview;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六位验证码输入框
 */
public class VerifyCodeView extends EditText {

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text beyond six characters, whether typed or pasted, is cut off by this filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setSingleLine();
    }

    public String getEditContent() {
        return getText().toString();
    }

    public void clear() {
        setText("");
    }
}
