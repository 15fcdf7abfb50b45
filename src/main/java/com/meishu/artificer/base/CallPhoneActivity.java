/*
 * Gives subclasses callPhone, which places a privacy call for an order through PrivacyPhoneCaller
 * once the CALL_PHONE runtime permission is held. On Android 6.0 and later without the permission,
 * it requests the permission with code 123 and finishes the call in onRequestPermissionsResult. A
 * denial or an empty result shows a toast instead.
 */
package com.meishu.artificer.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.meishu.artificer.order.PrivacyPhoneCaller;

public abstract class CallPhoneActivity extends BaseActivity {
    /**
     * Kept because the permission result arrives later, and the result callback calls for this
     * saved order.
     */
    private String orderId = "";
    //需要callPhone的activity直接继承此类
    public void callPhone(String orderId) {
        this.orderId = orderId;
        // Runtime permissions exist only from API 23, so on older versions the install-time grant
        // is enough and the call goes ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {//未被授权
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE},123);
            } else {
                onCallClicked(orderId);
            }
        } else {
            onCallClicked(orderId);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 123:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCallClicked(orderId);
                } else {
                    //授权被拒绝
                    Toast.makeText(CallPhoneActivity.this, "CALL_PHONE Denied", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                // Other request codes go to the superclass, so permission requests made elsewhere
                // are still delivered.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void onCallClicked(String orderId) {
        PrivacyPhoneCaller.getInstance(this).callPrivacyPhone(orderId);
    }
}
