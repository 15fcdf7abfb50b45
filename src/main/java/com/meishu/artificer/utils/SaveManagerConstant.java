package com.meishu.artificer.utils;

/**
 * 本地数据存储的键，SaveManager类存储数据的key统一设置成常量
 */

public class SaveManagerConstant {

    //存储用户对象
    public static final String USER = "user";

    /**
     * 存储订单id
     */
    public static final String SERVICE_ORDER_ID = "service_order_id";

    /**
     * 用户经度
     */
    public static final String USER_X = "user_x";

    /**
     * 用户纬度
     */
    public static final String USER_Y = "user_y";

    /**
     * 是否发过广播
     */
    public static final String IS_BROADCAST = "is_broadcast";


}
