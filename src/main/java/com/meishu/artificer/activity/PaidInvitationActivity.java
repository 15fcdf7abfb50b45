/*
 * Shows the invite-friends screen using the join-invitation layout. initView finds the views,
 * hides the header view and shows a rule label on the right of the header. initData then makes
 * this activity the click listener for the friends row and the invite button.
 */
package com.meishu.artificer.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

public class PaidInvitationActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout seeFriendsLayout;
    private TextView inviteButton;

    /**
     * Uses views found in initView, so it relies on initView having run first.
     */
    @Override
    protected void initData() {
        seeFriendsLayout.setOnClickListener(this);
        inviteButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_join_invitation);
        this.setHeadTitle(getResources().getString(R.string.inviteFriends));
        TextView headTxtRight = findViewById(R.id.head_text_right);
        headTxtRight.setVisibility(View.VISIBLE);
        headTxtRight.setText(getResources().getString(R.string.rule));

        seeFriendsLayout = findViewById(R.id.re_seeFriends);
        inviteButton = findViewById(R.id.inviteNow);

        View headerView = findViewById(R.id.header_view);
        headerView.setVisibility(View.GONE);

    }

    /**
     * Only the invite button has an action here, which opens JoinTeamActivity; other ids fall to
     * default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.inviteNow:
                startActivity(new Intent(this, JoinTeamActivity.class));
                break;
            default:
                break;
        }
    }
}
