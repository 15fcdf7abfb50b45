/*
 * Shared constants: one hour in milliseconds, and a distance interval.
 */
package com.meishu.artificer.utils;

public class Dict {
    /**
     * 时间间隔 1小时
     */
    public static final long TIME = 3_600_000L;

    /**
     * 距离间隔
     */
    public static final double DISTANCE = 0.2 ;

}
