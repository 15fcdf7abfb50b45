/*
 * Shows the customer-service screen: initView inflates the layout, hides the shared header and
 * wires three rows and the contact view to onClick, which opens the matching screen or the call
 * dialog. Calling goes through callPhone. On Android 6.0 and later it asks for CALL_PHONE at
 * runtime and resumes in onRequestPermissionsResult. Every granted path ends in dialPhone, which
 * starts a direct call to a fixed service number. initData uses contactServiceView, which initView
 * assigns, so initView has to have run first.
 */
package com.meishu.artificer.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;
import com.meishu.artificer.dialog.ServiceCallDialog;

/**
 * 类描述:客服中心
 */

public class CustomServiceActivity extends BaseActivity implements View.OnClickListener {


    private TextView contactServiceView;
    private ServiceCallDialog serviceDialog;
    private View headerView;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_custom_service);
        RelativeLayout recommend = findViewById(R.id.re_recommend);
        RelativeLayout re_order = findViewById(R.id.re_order);
        RelativeLayout re_train = findViewById(R.id.re_train);

        recommend.setOnClickListener(this);
        setHeadTitle(getResources().getString(R.string.service));
        contactServiceView = findViewById(R.id.contactService);
        // The dialog is built once here and reused by every tap on the contact view.
        serviceDialog = new ServiceCallDialog(this, this);
        headerView = findViewById(R.id.header_view);
        headerView.setVisibility(View.GONE);
        re_order.setOnClickListener(this);
        re_train.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        contactServiceView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.re_recommend:
                startActivity(new Intent(this, RecommentActivity.class));
                break;
            case R.id.re_order:
                startActivity(new Intent(this, LevelRuleActivity.class));
                break;
            case R.id.re_train:
                // Opens the same screen as the recommend row; only the boolean "where" extra set
                // to false tells the two apart.
                startActivity(new Intent(this, RecommentActivity.class)
                        .putExtra("where", false));
                break;
            case R.id.contactService:
                // The translucent-status flag is added to the dialog window on every show; adding
                // a flag that is already set changes nothing.
                serviceDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                serviceDialog.show();
                break;
        }
    }

    public void callPhone() {
        // Below API 23 the permission is granted at install time, so the else branch dials
        // straight away. On newer versions a missing grant triggers a request whose answer arrives
        // in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                //申请CALL_PHONE权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 123);
            } else {
                dialPhone();
            }
        } else {
            dialPhone();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 123 matches the request made in callPhone; any other request code is passed on
            // to the superclass.
            case 123:
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    dialPhone();
                } else {
                    Toast.makeText(getApplicationContext(), "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    private void dialPhone() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        Uri data = Uri.parse("tel:" + "4001234567");
        intent.setData(data);
        startActivity(intent);
    }

}
