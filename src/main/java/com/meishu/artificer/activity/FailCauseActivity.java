/*
 * Displays why a review failed. It binds the reason TextView with ButterKnife after setting the
 * layout, then shows the "reason" string extra from the launching intent under a fixed title.
 */
package com.meishu.artificer.activity;

import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

public class FailCauseActivity extends BaseActivity {

    @BindView(R.id.reason)
    TextView reason;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fail_cause);
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {
        setHeadTitle("审核失败原因");
        String reasonStr=getIntent().getStringExtra("reason");

        reason.setText(reasonStr);

    }
}
