/*
 * Keeps order state in SaveManager under fixed string keys: the user's location, the service order
 * id and the arrival-broadcast flag. ArrivalChecker reads the location through the package-private
 * getUserLocation, checks isBroadcasting and sets the flag with startBroadcast.
 */
package com.meishu.artificer.order;

import com.meishu.artificer.utils.SaveManager;

/**
 * 存储订单状态
 */
public class OrderState {

    public static void clearUserLocation() {
        // Storing null is what getUserLocation treats as "no location".
        SaveManager.getInstance().setObject("user_x", null);
        SaveManager.getInstance().setObject("user_y", null);
    }

    public static void saveUserLocation(double x, double y) {
        SaveManager.getInstance().setObject("user_x", x);
        SaveManager.getInstance().setObject("user_y", y);
    }

    public static void saveServiceOrderId(String id) {
        SaveManager.getInstance().setObject("service_order_id", id);
    }

    public static void clearServiceOrderId() {
        SaveManager.getInstance().setObject("service_order_id", null);
    }

    public static void startBroadcast() {
        SaveManager.getInstance().setObject("is_broadcast", true);
    }

    public static void stopBroadcast() {
        SaveManager.getInstance().setObject("is_broadcast", false);
    }

    /**
     * Returns [x, y], or null when either value is null or its string form is empty. The casts
     * require Double values, as saveUserLocation stores them.
     */
    static double[] getUserLocation() {
        double[] location = {0, 0};
        Object x = SaveManager.getInstance().getObject("user_x");
        Object y = SaveManager.getInstance().getObject("user_y");
        if (x == null || y == null) {
            return null;
        } else if ("".equals(String.valueOf(x)) || "".equals(String.valueOf(y))) {
            return null;
        }
        location[0] = (double) x;
        location[1] = (double) y;
        return location;
    }

    public static boolean isBroadcasting() {
        Object object = SaveManager.getInstance().getObject("is_broadcast");
        // A null value, as before any startBroadcast, counts as not broadcasting.
        return object != null && (boolean) object;
    }

    public static String getServiceOrderId() {
        Object object = SaveManager.getInstance().getObject("service_order_id");
        // Returns an empty string, rather than null, when no id is stored.
        return object == null ? "" : (String) object;
    }
}
