/*
 * Requests any runtime permissions from a fixed set that are not yet granted. It does this once
 * per instance, when the activity first comes to the foreground.
 */
package com.meishu.artificer.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动时申请应用需要而尚未获得的运行时权限
 */
public class CheckPermissionsActivity extends Activity {
    private static final String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CALL_PHONE
    };
    /**
     * Cleared before asking because the permission prompt pauses and resumes the activity; without
     * it, a denied request would be asked again on every resume.
     */
    private boolean needCheck = true;

    @Override
    protected void onResume() {
        super.onResume();
        if (needCheck) {
            needCheck = false;
            // Collects only the ungranted entries; when all are granted, no request is made at
            // all.
            List<String> missing = new ArrayList<>();
            for (String permission : PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(permission);
                }
            }
            if (!missing.isEmpty()) {
                // All missing permissions go out together in one request with code 0.
                ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), 0);
            }
        }
    }
}
