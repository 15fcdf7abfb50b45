/*
 * Builds a one-button alert dialog. Its content text is set after creation, and its confirm button
 * runs an optional callback and then closes the dialog. The window gets a system overlay type so
 * it can be shown from a non-activity context, which on Android requires the overlay permission.
 */
package com.meishu.artificer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.meishu.artificer.R;

/**
 * 推送消息弹窗,可由Application的Context打开
 */
public class DispatchManager extends Dialog {
    private TextView contentView;

    private DispatchManager(Context context, final DispatchListener listener) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_dispatch);
        if (getWindow() != null) {
            // Android O replaced TYPE_PHONE with TYPE_APPLICATION_OVERLAY for app overlays, so the
            // type is chosen by SDK level.
            getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE);
        }
        contentView = findViewById(R.id.dispatch_content);
        findViewById(R.id.dispatch_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener is allowed; the dialog still dismisses.
                if (listener != null) listener.onAction();
                dismiss();
            }
        });
    }

    public static DispatchManager create(Context context, DispatchListener listener) {
        return new DispatchManager(context, listener);
    }

    public void setContent(String content) {
        contentView.setText(content);
    }

    public interface DispatchListener {
        void onAction();
    }
}
