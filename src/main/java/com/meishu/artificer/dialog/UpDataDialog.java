/*
 * Shows an app-update prompt that cannot be closed with back or an outside touch. It is built with
 * an Activity, a theme and an update type. onCreate inflates the layout, binds its views into a
 * ViewHolder, centers the window vertically at 70% of the display width, and hooks the cancel and
 * confirm buttons to onClick. Confirming switches the dialog into a download state and passes the
 * progress bar to the download utility. Cancelling either just closes the dialog or also finishes
 * the host activity. Confirm and the finishing cancel path both reset
 * VersionChecker.updateDialogShown.
 */
package com.meishu.artificer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meishu.artificer.R;
import com.meishu.artificer.order.VersionChecker;
import com.meishu.artificer.utils.updateAppUtil;

/**
 * Describe:版本更新弹框
 */

public class UpDataDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    /**
     * Any value other than "0", null included, makes cancel finish the host activity.
     */
    private String updateType;
    private ViewHolder holder;

    public UpDataDialog(@NonNull Activity context, int themeResId, String updateType) {
        super(context, themeResId);
        this.activity = context;
        this.updateType = updateType;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setGravity(Gravity.CENTER_VERTICAL);

        View contentView = View.inflate(getContext(), R.layout.dialog_updata, null);
        holder = new ViewHolder(contentView);
        setContentView(contentView);


        Display display = getWindow().getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Only the width is changed. On a display 1080 pixels wide, for example, 1080 * 0.7 = 756
        // pixels after the int cast truncates, and the height stays as the window had it.
        lp.width = (int) (display.getWidth() * 0.7);
        getWindow().setAttributes(lp);
        //是否能够被点击其他位置取消窗口
        setCancelable(false);
        //点击其他位置不取消窗口
        setCanceledOnTouchOutside(false);

        holder.cancel.setOnClickListener(this);
        holder.sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure://确定---》自动下载apk
                VersionChecker.updateDialogShown = false;
                // In the download state the progress bar is shown in determinate mode, the message
                // is replaced, and both buttons are hidden, so neither can be pressed again during
                // the download.
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.dialogMessage.setText("正在下载最新版本，请勿关闭当前页面！");
                holder.cancel.setVisibility(View.GONE);
                holder.sure.setVisibility(View.GONE);
                setCancelable(false);
                setCanceledOnTouchOutside(false);
                holder.progressBar.setIndeterminate(false);
                updateAppUtil.downNewApp(activity, holder.progressBar);
                break;
            case R.id.cancel://取消--》dialog消失
                if ("0".equals(updateType)) {//如果为非强制更新
                    dismiss();
                } else {
                    VersionChecker.updateDialogShown = false;
                    dismiss();
                    activity.finish();
                }
                break;
        }
    }

    /**
     * Holds the four views taken from the inflated layout. Binding happens in the constructor, so
     * every field is set as soon as the holder exists.
     */
    class ViewHolder {
        @BindView(R.id.dialog_message)
        TextView dialogMessage;
        @BindView(R.id.cancel)
        TextView cancel;
        @BindView(R.id.sure)
        TextView sure;
        @BindView(R.id.prgressbar)
        ProgressBar progressBar;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
