package com.meishu.artificer.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Countdown that can write the remaining seconds into a TextView and restore its label when time
 * runs out.
 */
public class TimerCount extends CountDownTimer {

    private TextView textView;

    private ITimer iTimer;



    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public TimerCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     *
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     * @param textView 倒计时数字显示控件
     */

    public TimerCount(long millisInFuture, long countDownInterval,TextView textView) {
        super(millisInFuture, countDownInterval);
        this.textView = textView;
    }
    /**
     * Calling this starts the countdown, so it should be called once per countdown.
     */
    public void setTimer(ITimer iTimer){
        this.iTimer = iTimer;
        start();
    }
    @Override
    public void onFinish() {
        if(null !=iTimer){
            iTimer.onFinish();
        }
        // This only re-enables clicks. Disabling the view while the countdown runs is left to the
        // caller.
        if (null !=textView){
            textView.setClickable(true);
            textView.setText("获取验证码");
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onTick(long millisUntilFinished) {
        if(null !=iTimer){
            iTimer.onTick(millisUntilFinished);
        }
        if (null !=textView){
            // Integer division drops the fraction, so 59,400 ms left shows as 59s.
            textView.setText("重新获取(" + (int)(millisUntilFinished / 1000) + "s)");
        }

    }
}
