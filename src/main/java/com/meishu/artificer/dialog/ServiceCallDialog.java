/*
 * Asks the user to confirm a customer-service phone call in a full-screen, title-less dialog. The
 * constructor takes the service activity that places the call. onCreate sizes the window to the
 * display and wires the two buttons. Cancel dismisses the dialog, while call delegates to the
 * activity's callPhone and does not dismiss the dialog itself.
 */
package com.meishu.artificer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.meishu.artificer.R;
import com.meishu.artificer.activity.CustomServiceActivity;

/**
 * Describe:拨打服务电话弹框
 *
 */

public class ServiceCallDialog extends Dialog {

    /**
     * Set once in the constructor and kept so that the call button can reach callPhone on the
     * activity.
     */
    private CustomServiceActivity serviceActivity;

    public ServiceCallDialog(Context context, CustomServiceActivity serviceActivity) {
        super(context, R.style.dialog);
        this.serviceActivity = serviceActivity;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_service_call);

        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams l = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The window takes the display's full height and width, so it covers the screen.
        l.height = d.getHeight();
        l.width = d.getWidth();
        getWindow().setAttributes(l); // 设置生效
        //是否能够被点击其他位置取消窗口
        setCancelable(true);

        TextView cancel= findViewById(R.id.cancel);
        TextView call= findViewById(R.id.call);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                serviceActivity.callPhone();
            }
        });
    }
}
