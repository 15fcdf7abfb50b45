/*
 * Compares the installed versionCode with the highest version the server reports. When the
 * server's version is greater, it shows an update dialog, at most once while updateDialogShown
 * stays true. checkForUpdate stores the activity on a shared singleton and sends the request. The
 * callback reads that field when the reply arrives, so a later call replaces the activity a
 * pending response uses.
 */
package com.meishu.artificer.order;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.volley.VolleyError;
import com.meishu.artificer.R;
import com.meishu.artificer.dialog.UpDataDialog;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.httpbean.VersionBean;

import java.util.HashMap;
import java.util.Map;

public class VersionChecker {

    /**
     * Set true just before the dialog is shown; while true, later responses show nothing.
     */
    public static boolean updateDialogShown;
    @SuppressLint("StaticFieldLeak")
    private static VersionChecker instance;
    private Activity activity;

    public static void checkForUpdate(Activity activity) {
        if (instance == null) {
            instance = new VersionChecker();
        }
        // The activity is assigned before the request because the response handler reads it.
        instance.activity = activity;
        instance.requestMaxVersion();
    }

    private void requestMaxVersion() {
        Map<String, String> request_params = new HashMap<>();
        request_params.put("device_type", "0");
        HttpHelper.sendRequest(activity, "https://www.service.example/app/api/technician/getMaxVersion", "getMaxVersion", request_params, new ResponseHandler(activity) {
            @Override
            public void onSuccess(String result) {
                VersionBean versionBean = VersionBean.objectFromData(result);
                // Any res other than 1 ends the check silently.
                if (versionBean.getRes() == 1) {
                    PackageManager packageManager = activity.getPackageManager();
                    try {
                        PackageInfo packageInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
                        // The server version must be a numeric string. For example, versionCode 12
                        // against server version 13 shows the dialog, and 13 against 13 does not.
                        if (packageInfo.versionCode < Integer.parseInt(versionBean.getObj().getVersion())) {
                            if (!updateDialogShown) {
                                updateDialogShown = true;
                                // The Up_state value from the response is passed straight to the
                                // dialog.
                                UpDataDialog upDataDialog = new UpDataDialog(activity, R.style.dialog, versionBean.getObj().getUp_state());
                                upDataDialog.show();
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

}
