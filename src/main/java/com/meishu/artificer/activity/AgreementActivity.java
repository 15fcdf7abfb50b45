/*
 * Shows one fixed text page chosen by the boolean extra "isA". The header title and the body text
 * are string resources picked by that same flag, so they always belong together.
 */
package com.meishu.artificer.activity;

import android.widget.TextView;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

/**
 * 协议页面:默认显示服务协议,isA为true时显示隐私政策
 */
public class AgreementActivity extends BaseActivity {

    @Override
    protected void initView() {
        setContentView(R.layout.activity_agreement);
    }

    @Override
    protected void initData() {
        // An intent without the extra reads as false.
        boolean isA = getIntent().getBooleanExtra("isA", false);
        setHeadTitle(getString(isA ? R.string.agreement_a_title : R.string.agreement_title));
        ((TextView) findViewById(R.id.agreement_text)).setText(isA ? R.string.agreement_a_text : R.string.agreement_text);
    }
}
