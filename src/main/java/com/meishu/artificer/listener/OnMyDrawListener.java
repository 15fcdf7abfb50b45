/*
 * Drawer listener that refreshes the profile view each time the drawer finishes opening; the other
 * drawer events do nothing.
 */
package com.meishu.artificer.listener;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.meishu.artificer.view.My;

/**
 * 抽屉打开时刷新个人信息
 */
public class OnMyDrawListener implements DrawerLayout.DrawerListener {
    private My my;

    public OnMyDrawListener(Activity activity, My my) {
        this.my = my;
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        // Runs once per full open, not during slides, so the profile is refreshed once for each
        // open.
        my.update();
    }

    @Override
    public void onDrawerClosed(View drawerView) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }
}
