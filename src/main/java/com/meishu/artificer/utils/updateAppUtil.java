/*
 * Downloads the install package on a background thread into the app's external files directory, or
 * into the cache directory when that is unavailable. It reports percent progress to a ProgressBar
 * on the UI thread. When the copy finishes, it sets the bar to 100 and starts a view intent with
 * the package MIME type so the system installer opens the file.
 */
package com.meishu.artificer.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载最新版本的安装包并请求安装
 */
public class updateAppUtil {

    private static final String APK_URL = "https://www.service.example/app/download/artificer.apk";

    public static void downNewApp(final Activity activity, final ProgressBar progressBar) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = activity.getExternalFilesDir(null);
                    if (dir == null) {
                        dir = activity.getCacheDir();
                    }
                    final File apk = new File(dir, "artificer.apk");
                    HttpURLConnection conn = (HttpURLConnection) new URL(APK_URL).openConnection();
                    // Is -1 when the server sends no length; then no progress is posted until the
                    // final 100.
                    final int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(apk);
                    byte[] buffer = new byte[8192];
                    int count = 0;
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        count += n;
                        if (length > 0) {
                            // Multiplies in long so large files cannot overflow int: 30,000,000
                            // bytes times 100 exceeds the int range, and with a 60,000,000-byte
                            // total the result is 50.
                            final int progress = (int) (count * 100L / length);
                            // Views may be touched only on the main thread, so each update is
                            // posted there using a final copy of the percent.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressBar.setProgress(progress);
                                }
                            });
                        }
                    }
                    out.close();
                    in.close();
                    conn.disconnect();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(100);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        }
                    });
                } catch (Exception e) {
                    // Any failure is only logged; the bar keeps its last value and no install
                    // starts.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
