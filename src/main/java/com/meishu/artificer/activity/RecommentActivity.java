/*
 * Shows one of two static instruction pages, chosen by the boolean "where" extra; initData does
 * nothing.
 */
package com.meishu.artificer.activity;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

public class RecommentActivity extends BaseActivity {



    @Override
    protected void initView() {
        // A missing extra defaults to true, which selects the recommend layout.
        boolean where=getIntent().getBooleanExtra("where",true);
       if(where){
           setContentView(R.layout.activity_recommend);
           this.setHeadTitle("操作说明");

       }else{
           setContentView(R.layout.activity_punish);
           this.setHeadTitle("处罚规则");
       }

    }

    @Override
    protected void initData() {


    }
}
