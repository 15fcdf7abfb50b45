/*
 * Confirmation dialog with cancel and confirm buttons: both close it, and only confirm calls the
 * listener set through setListener. The layout is inflated in onCreate, so the buttons exist only
 * once the dialog is first shown.
 */
package com.meishu.artificer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.meishu.artificer.R;

/**
 * 提交认证前确认信息的对话框
 */
public class VerificationDialog extends Dialog implements View.OnClickListener {
    private VerifyListener listener;

    public VerificationDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * May be set before or after show; if the listener is left null, confirm just closes the
     * dialog.
     */
    public void setListener(VerifyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_verification);
        findViewById(R.id.verify_cancel).setOnClickListener(this);
        findViewById(R.id.verify_sure).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Confirm is recognised by view id; any other click only dismisses.
        if (v.getId() == R.id.verify_sure && listener != null) {
            listener.onVerify();
        }
        dismiss();
    }

    public interface VerifyListener {
        void onVerify();
    }
}
