/*
 * Shows the join-team layout and nothing else; initData is empty.
 */
package com.meishu.artificer.activity;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

public class JoinTeamActivity extends BaseActivity {


    @Override
    protected void initView() {
        setContentView(R.layout.activity_join_team);

    }

    @Override
    protected void initData() {

    }
}
