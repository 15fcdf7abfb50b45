/*
 * Adds a hook that keeps the screen on while this activity's window is visible; subclasses must
 * call it themselves.
 */
package com.meishu.artificer.base;

import android.view.WindowManager;

public abstract class LocationActivity extends CallPhoneActivity {
    /**
     * 在setContentView之前调用:保持屏幕常亮
     */
    protected void initWindow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
