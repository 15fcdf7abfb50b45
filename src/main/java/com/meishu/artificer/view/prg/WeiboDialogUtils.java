/*
 * Builds a modal loading dialog in code, a spinner above a message on a white panel, and shows it
 * at once; closeDialog dismisses it later.
 */
package com.meishu.artificer.view.prg;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.meishu.artificer.R;

/**
 * 加载中对话框
 */
public class WeiboDialogUtils {

    /**
     * The dialog is already showing when it is returned, and the caller keeps it to pass to
     * closeDialog; the padding is in pixels.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(40, 40, 40, 40);
        layout.setBackgroundResource(R.color.white);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(ContextCompat.getColor(context, R.color.color51));
        layout.addView(text);
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(layout);
        // The back key cannot dismiss it, so closeDialog is how it goes away.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // Accepts a null or already hidden dialog, so calling it more than once does nothing
        // extra.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
