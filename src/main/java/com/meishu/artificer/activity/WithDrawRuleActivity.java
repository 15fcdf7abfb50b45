/*
 * Static screen for the withdrawal rules: it sets the layout and title, and initData loads
 * nothing.
 */
package com.meishu.artificer.activity;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

/**
 * 提现规则
 */
public class WithDrawRuleActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_withdraw_rule);
        setHeadTitle("提现规则");
    }

    @Override
    protected void initData() {

    }

}
