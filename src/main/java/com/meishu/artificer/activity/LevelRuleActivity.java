/*
 * Shows the level rules as one image chosen by the logged-in user's technician type; bind follows
 * setContentView so image exists.
 */
package com.meishu.artificer.activity;

import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

public class LevelRuleActivity extends BaseActivity {
    @BindView(R.id.image)
    ImageView image;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_level_rule);
        setHeadTitle("等级规则");
        ButterKnife.bind(this);
        // Tech type "0" gets the meijia image; any other value, null included, gets meijie.
        if ("0".equals(getLoginUser().getTech_type())) {
            image.setImageResource(R.drawable.meijia);
        } else {
            image.setImageResource(R.drawable.meijie);
        }
    }

    @Override
    protected void initData() {

    }
}
