/*
 * Shared helpers: phone and Chinese-text checks, one app-wide loading dialog, time formatting,
 * great-circle distance and a bank card checksum.
 */
package com.meishu.artificer.utils;

import android.app.ProgressDialog;
import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * 常用工具
 */
public class Utils {

    //共用的加载框
    private static ProgressDialog progressDialog;

    /**
     * 是否手机号：1 开头的 11 位数字
     */
    public static boolean isPhoneNum(String phone) {
        // matches() needs the whole string to fit: "1", a digit from 3 to 9, then nine digits,
        // eleven in total. "13812345678" passes, and "12345678901" fails on its second digit.
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * 是否含有汉字
     */
    public static boolean isChinese(String str) {
        // True if any character lies in U+4E00 to U+9FA5; for example, "abc中" passes.
        return str != null && str.matches(".*[\\u4e00-\\u9fa5].*");
    }

    public static void showProgressDialog(Context context) {
        // Closing first means at most one dialog is held; the static field keeps its Context until
        // closeDialog runs.
        closeDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    public static void closeDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Reset even when not showing, so a second call changes nothing.
        progressDialog = null;
    }

    /**
     * 秒数转为东八区时间，如 "yyyy-MM-dd HH:mm"
     */
    public static String dateFormat(String seconds) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Always uses UTC+8, whatever the device zone; "0" gives "1970-01-01 08:00".
        format.setTimeZone(TimeZone.getTimeZone("GMT+08"));
        try {
            // Seconds become milliseconds in long arithmetic; a null or non-numeric string throws
            // NumberFormatException and yields "".
            return format.format(new Date(Long.parseLong(seconds) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /**
     * 两点间的距离，单位千米
     */
    public static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // Haversine formula with an Earth radius of 6371 km; two points one degree of latitude
        // apart give about 111.2 km.
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /**
     * 银行卡号：16 到 19 位数字，末位符合 Luhn 校验
     */
    public static boolean checkBankCard(String cardId) {
        if (cardId == null || !cardId.matches("\\d{16,19}")) {
            return false;
        }
        int sum = 0;
        // Walks from the last digit; every second digit from the right (j odd) is doubled, and 9
        // is taken off when the result is above 9, so 8 becomes 16 and then 7.
        for (int i = cardId.length() - 1, j = 0; i >= 0; i--, j++) {
            int d = cardId.charAt(i) - '0';
            if (j % 2 == 1) {
                d *= 2;
                if (d > 9) d -= 9;
            }
            sum += d;
        }
        return sum % 10 == 0;
    }
}
