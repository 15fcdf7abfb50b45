/*
 * Presents a full-screen, title-less dialog with three choices: take a photo, pick from the album,
 * or cancel. The caller passes a theme, registers a PhotoChoiceListener through setListener, and
 * shows the dialog. onCreate sizes the window to the display and routes all three text views to
 * one onClick handler. A photo choice reports to the listener and then dismisses, while cancel
 * only dismisses.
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

/**
 * 修改头像的对话框
 */

public class PhotoSelectDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /** 点击事件回调 */
    private PhotoChoiceListener listener;
    /** 拍照 */
    private TextView photographView;
    /** 相册选择 */
    private TextView albumView;
    /** 取消 */
    private TextView cancelView;


    public PhotoSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_photo_select);

        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams l = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The full display height and width make the dialog cover the entire screen.
        l.height = d.getHeight();
        l.width = d.getWidth();
        getWindow().setAttributes(l); // 设置生效
        //是否能够被点击其他位置取消窗口
        setCancelable(true);


        photographView = findViewById(R.id.dialog_avatar_photograph);
        albumView = findViewById(R.id.dialog_avatar_photoAlbum);
        cancelView = findViewById(R.id.dialog_avatar_cancel);

        cancelView.setOnClickListener(this);
        photographView.setOnClickListener(this);
        albumView.setOnClickListener(this);
    }

    public void setListener(PhotoChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Album reports true and photograph reports false to onChoose. Any other view, which here
        // can only be the cancel view, dismisses without calling the listener. setListener must
        // have been called before either photo option is tapped.
        switch (v.getId()) {
            case R.id.dialog_avatar_photoAlbum:
                listener.onChoose(true);
                dismiss();
                break;
            case R.id.dialog_avatar_photograph:
                listener.onChoose(false);
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    public interface PhotoChoiceListener {
        /**
         * isAlbum is true for the album choice and false for taking a new photo.
         */
        void onChoose(boolean isAlbum);
    }
}
