/*
 * Window helpers for drawing under a transparent status bar and for switching its icons to the
 * dark style.
 */
package com.meishu.artificer.utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明与亮色模式（深色图标）
 */
public class StatusBarUtil {

    /**
     * 透明状态栏，内容延伸到状态栏下
     */
    public static void transparencyBar(Activity activity) {
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only with the translucent flag cleared and the
        // system-bar-backgrounds flag set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Replaces all system UI flags, so calling this after StatusBarLightMode clears the light
        // flag. Layouts now start under the status bar and must leave room themselves.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /**
     * 设置亮色模式
     *
     * @return 设置的模式：3 为 Android 6.0 及以上，0 为未设置
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The light status bar flag exists only from API 23, so older versions get 0 and no
            // change.
            StatusBarLightMode(activity, 3);
            return 3;
        }
        return 0;
    }

    /**
     * 按已知的模式设置亮色模式
     */
    public static void StatusBarLightMode(Activity activity, int type) {
        if (type == 3) {
            View decor = activity.getWindow().getDecorView();
            // ORs the flag in to keep the layout flags already set.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
