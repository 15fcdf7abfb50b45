/*
 * Shows the in-service screen: initView sets its layout, uses the inService string as title and
 * makes the header's right text visible, while initData loads nothing.
 */
package com.meishu.artificer.activity;

import android.view.View;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

/**
 * 服务的界面安排
 */
public class InServiceActivity extends BaseActivity {


    @Override
    protected void initView() {
        setContentView(R.layout.activity_in_service);
        setHeadTitle(getResources().getString(R.string.inService));
        findViewById(R.id.head_text_right).setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {

    }
}
