/*
 * Opens driving directions in one of three external map apps, chosen by a display label. The route
 * runs from the user's position held in MyApplication to a given destination. For each label,
 * navigate checks whether that app's package is installed. If it is, it builds a deep-link URI for
 * the app; if not, it falls back to a web route page. The first label instead shows a dialog
 * asking the user to install the app. Only the second label sends its coordinates through
 * convertToBaidu first. A label that matches no case does nothing.
 */
package com.meishu.artificer.order;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.meishu.artificer.R;
import com.meishu.artificer.dialog.OneButtonDialog;
import com.meishu.artificer.myapplication.MyApplication;

import java.net.URISyntaxException;

public class MapNavigator {

    /**
     * This context serves the package lookups, string resources, dialogs and every startActivity
     * call.
     */
    private Context context;

    public MapNavigator(Context context) {
        this.context = context;
    }

    //判断应用是否安装
    private boolean isAppInstalled(String uri) {
        // A NameNotFoundException from PackageManager leaves packageInfo null, so the method
        // returns false. The argument is a package name.
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(uri, 0);
        } catch (PackageManager.NameNotFoundException e) {
            packageInfo = null;
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * @param sourceApplication 第三方调用应用名称。
     * @param slat              起点纬度
     * @param slon              起点经度
     * @param sname             起点名称
     * @param dlat              终点纬度
     * @param dlon              终点经度
     * @param dname             终点名称
     * @return 调起高德地图URL
     */
    private String buildAmapUri(String sourceApplication, String slat, String slon,
                                String sname, String dlat, String dlon, String dname) {
        // Positional %n$s placeholders fill the seven arguments in order. Start and destination
        // are each given as latitude, longitude, name. dev, m and t are fixed values.
        return String.format("androidamap://route?sourceApplication=%1$s&slat=%2$s"
                        + "&slon=%3$s&sname=%4$s&dlat=%5$s&dlon=%6$s&dname=%7$s&dev=0&m=0&t=2",
                sourceApplication, slat, slon, sname, dlat, dlon, dname);
    }

    /**
     * @param origin_lat  起点纬度
     * @param origin_lon  起点经度
     * @param origin_name 起点名称
     * @param des_lat     终点纬度
     * @param des_lon     终点经度
     * @param des_name    终点名称
     * @param region      所在城市名称
     * @param src         第三方应用名称
     * @return 调起百度地图APP的链接
     */
    private String buildBaiduAppUri(String origin_lat, String origin_lon, String origin_name,
                                    String des_lat, String des_lon, String des_name, String region, String src) {
        // The intent: form lets Intent.parseUri build an Intent bound to the app's package with
        // the bdapp scheme. Each point is written as latlng:lat,lon followed by |name:.
        return "intent://map/direction?origin=latlng:" + origin_lat + "," + origin_lon
                + "|name:" + origin_name
                + "&destination=latlng:" + des_lat + "," + des_lon
                + "|name:" + des_name
                + "&mode=driving"
                + "&region=" + region
                + "&src=" + src
                + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end";
    }

    private String buildBaiduWebUri(String origin_lat, String origin_lon, String origin_name,
                                    String des_lat, String des_lon, String des_name, String region, String src) {
        // This is the same query as the app link, plus output=html, as a plain http URL opened
        // through ACTION_VIEW.
        return "http://api.map.baidu.com/direction?origin=latlng:" + origin_lat + "," + origin_lon
                + "|name:" + origin_name
                + "&destination=latlng:" + des_lat + "," + des_lon
                + "|name:" + des_name
                + "&mode=driving"
                + "&region=" + region
                + "&output=html"
                + "&src=" + src;
    }

    /**
     * item is the map label. longitude and latitude are the destination as strings, and name is
     * its label. The user id in origin is used as the start point's name in every link.
     */
    public void navigate(String item, String longitude, String latitude, String name) {
        String origin = MyApplication.getInstance().userId;
        String userLatitude = String.valueOf(MyApplication.getInstance().latitude);
        String userLongitude = String.valueOf(MyApplication.getInstance().longitude);
        String appName = context.getResources().getString(R.string.app_name);
        switch (item) {
            case "高德地图":
                if (isAppInstalled("com.autonavi.minimap")) {
                    // Each coordinate pair is passed latitude first, then longitude.
                    Uri uri = Uri.parse(buildAmapUri(appName,
                            userLatitude, userLongitude, origin,
                            latitude, longitude, name));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setPackage("com.autonavi.minimap");
                    context.startActivity(intent);
                } else {
                    new OneButtonDialog(context, "没有发现您的设备安装高德地图，请安装后再偿试操作").show();
                }
                break;
            case "百度地图":
                // Both points are converted, and the results come back as [lon, lat]. Index 1
                // therefore goes in as latitude and index 0 as longitude in both branches below.
                double[] userCordForBaidu = convertToBaidu(MyApplication.getInstance().longitude, MyApplication.getInstance().latitude);
                // Throws NumberFormatException if longitude or latitude is not a number.
                double[] serverCordForBaidu = convertToBaidu(Double.parseDouble(longitude), Double.parseDouble(latitude));
                Intent intent;
                if (isAppInstalled("com.baidu.BaiduMap")) { // 如果安装了百度APP
                    try {
                        // Region and src are fixed strings here, not taken from the caller.
                        intent = Intent.parseUri(buildBaiduAppUri(String.valueOf(userCordForBaidu[1]),
                                String.valueOf(userCordForBaidu[0]),
                                origin,
                                String.valueOf(serverCordForBaidu[1]),
                                String.valueOf(serverCordForBaidu[0]),
                                name,
                                "沈阳",
                                "示例科技有限公司|示例技师"), 0);
                    } catch (URISyntaxException e) {
                        intent = null;
                        e.printStackTrace();
                    }
                } else { // 未安装,使用web页面导航
                    // This branch is used when the app is not installed; it runs the same route
                    // through the web page.
                    Uri uri = Uri.parse(buildBaiduWebUri(
                            String.valueOf(userCordForBaidu[1]),
                            String.valueOf(userCordForBaidu[0]),
                            origin,
                            String.valueOf(serverCordForBaidu[1]),
                            String.valueOf(serverCordForBaidu[0]),
                            name,
                            "沈阳",
                            "示例科技有限公司|示例技师"));
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                }
                // Starts whichever intent the branch above produced.
                context.startActivity(intent);
                break;
            case "腾讯地图":
                Uri uri;
                if (isAppInstalled("com.tencent.map")) {
                    // Both links set the start as from/fromcoord and the destination as
                    // to/tocoord, in lat,lon order. The app link uses policy=1; the web link uses
                    // policy=0 and adds a referer.
                    uri = Uri.parse("qqmap://map/routeplan?type=drive"
                            + "&from=" + origin
                            + "&fromcoord=" + userLatitude + "," + userLongitude
                            + "&to=" + name
                            + "&tocoord=" + latitude + "," + longitude
                            + "&policy=1");
                } else {
                    uri = Uri.parse("http://apis.map.qq.com/uri/v1/routeplan?type=drive"
                            + "&from=" + origin
                            + "&fromcoord=" + userLatitude + "," + userLongitude
                            + "&to=" + name
                            + "&tocoord=" + latitude + "," + longitude
                            + "&policy=0"
                            + "&referer=示例技师"
                    );
                }
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                break;
        }
    }

    /**
     * Takes the point's polar radius and angle and nudges each by a small sine or cosine term of
     * the other coordinate. It converts back and adds 0.0065 to longitude and 0.006 to latitude.
     * Example: (0, 0) gives z = 0 and theta = 0.000003, so the result is [0.0065, 0.006]. The
     * order is [longitude, latitude].
     */
    private double[] convertToBaidu(double longitude, double latitude) {
        double baiduLon, baiduLat;
        double x = longitude, y = latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * 52.35987755982988);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * 52.35987755982988);
        baiduLon = (z * Math.cos(theta) + 0.0065);
        baiduLat = (z * Math.sin(theta) + 0.006);
        return new double[]{baiduLon, baiduLat};
    }
}
