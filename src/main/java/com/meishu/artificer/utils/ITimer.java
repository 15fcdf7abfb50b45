/*
 * Receives TimerCount's countdown ticks with milliseconds left, and its finish.
 */
package com.meishu.artificer.utils;

public interface ITimer {
    void onTick(long millisUntilFinished);

    void onFinish();
}
