/*
 * Shows a full-screen, title-less message dialog with a single button that closes it. The
 * constructor stores the context and message. onCreate inflates the layout, fills in the message,
 * stretches the window to the display, and makes both the button and a tap on the outer layout
 * dismiss the dialog. It also makes the status bar translucent and tints the system bars fully
 * transparent. That tinting casts the context to Activity, so the dialog must be built with an
 * Activity context.
 */
package com.meishu.artificer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meishu.artificer.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

public class OneButtonDialog extends Dialog {
    private TextView cancelView;
    private Context context;
    private String sureText;
    private CloseClickListener closeListener;
    private String message;
    private TextView messageView;

    public void setCloseClickListener(CloseClickListener closeListener) {
        this.closeListener = closeListener;
    }


    public OneButtonDialog(Context context,String message) {
        super(context, R.style.dialog);
        this.context = context;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_one_btn);
        LinearLayout ll_layout = findViewById(R.id.ll_layout);
        LinearLayout ll_layout1 = findViewById(R.id.ll_layout1);
        messageView = findViewById(R.id.tv_context);
        messageView.setText(message);
        cancelView = findViewById(R.id.tv_cancel);
        // The button label becomes the sure string resource only when sureText holds text;
        // otherwise the label from the layout is kept.
        if (!TextUtils.isEmpty(this.sureText)) {
            cancelView.setText(context.getResources().getString(R.string.sure));
        }
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams l = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Giving the window the full display height and width makes the dialog cover the whole
        // screen.
        l.height = d.getHeight();
        l.width = d.getWidth();
        ll_layout1.setGravity(Gravity.CENTER);
        getWindow().setAttributes(l); // 设置生效
        //是否能够被点击其他位置取消窗口
        setCancelable(true);

        ll_layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_UP dismisses, and returning true consumes every touch event, so the
                // whole gesture stays with this layout.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismiss();
                }
                return true;
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //透明状态栏
        setTranslucentStatus(true);
        SystemBarTintManager tintHelper = new SystemBarTintManager((Activity) context);
        tintHelper.setStatusBarTintEnabled(true);
        tintHelper.setNavigationBarTintEnabled(true);
        tintHelper.setTintAlpha(0.0F);
    }

    /**
     * Sets the translucent-status flag when on is true and clears it otherwise, leaving the other
     * flags as they were, then reapplies the attributes so the change takes effect.
     */
    private void setTranslucentStatus(boolean on) {
        Window window = getWindow();
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (on) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        } else {
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(attributes);
    }

    public interface CloseClickListener {

    }

    @Override
    public void show() {
        // A BadTokenException, raised when the window token is no longer valid, is caught and
        // ignored, so the dialog is simply not shown.
        try {
            super.show();
        } catch (WindowManager.BadTokenException e) {
        }
    }

}
