/*
 * Shows the static service-report layout; initData is empty, so nothing is loaded or filled in.
 */
package com.meishu.artificer.activity;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

/**
 * 服务报告
 */
public class ServiceReportActivity extends BaseActivity {


    @Override
    protected void initView() {
        setContentView(R.layout.activity_service_report);



    }


    @Override
    protected void initData() {

    }
}
