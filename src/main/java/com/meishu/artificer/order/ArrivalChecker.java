/*
 * Decides whether to show and speak an arrival prompt. It fires when the stored user location is
 * within Dict.DISTANCE of the given point and the appointment, in epoch seconds, is at most thirty
 * minutes away. It then shows a one-button dialog and hands the prompt to DispatchManager. The
 * OrderState broadcasting flag stops the prompt from repeating on later calls until
 * OrderState.stopBroadcast resets it. onFinished is the DispatchManager callback that releases the
 * manager.
 */
package com.meishu.artificer.order;

import android.annotation.SuppressLint;
import android.app.Activity;

import java.lang.ref.WeakReference;

import com.meishu.artificer.activity.HomePageActivity;
import com.meishu.artificer.broadcast.DispatchManager;
import com.meishu.artificer.dialog.OneButtonDialog;
import com.meishu.artificer.utils.Dict;
import com.meishu.artificer.utils.Utils;

/**
 * 到达检测
 */
public class ArrivalChecker implements DispatchManager.DispatchListener {

    @SuppressLint("StaticFieldLeak")
    private static ArrivalChecker instance;
    private static WeakReference<Activity> activity;

    private ArrivalChecker() {

    }

    /**
     * 检查是否到达目标地址附近
     */
    public static void checkArrival(Activity mActivity, double x, double y) {
        // activity is replaced on every call, so the prompt and onFinished use the latest one;
        // it is held weakly, so a finished activity is not kept.
        if (instance == null) {
            instance = new ArrivalChecker();
        }
        activity = new WeakReference<>(mActivity);
        // A null location means either key is null or empty in OrderState, and then no check is
        // made.
        double[] location = OrderState.getUserLocation();
        if (location == null) {
            return;
        }
        /* 检查是否到达 */
        double distance = Utils.getDistance(location[0], location[1], x, y);
        // The unit of Dict.DISTANCE follows Utils.getDistance.
        if (distance <= Dict.DISTANCE) { // 距离达到要求
            // The appointment is read as epoch seconds, because it is compared with the current
            // time divided by 1000.
            long appointment = Long.parseLong(HomePageActivity.appointment);
            if (appointment == 0) { // 数据异常
                return;
            }
            // This is thirty minutes in seconds. An appointment 1800 s ahead gives serviceTime
            // 1800, which is not greater, so the prompt proceeds; 1801 s returns. A past
            // appointment gives a negative value and also proceeds.
            long advanceTime = 30 * 60;
            // 当前时间换算成秒
            long serviceTime = appointment - System.currentTimeMillis() / 1000;
            if (serviceTime > advanceTime) { // 时间未达到要求
                return;
            }
            // 开启broadcast,显示提示
            if (!OrderState.isBroadcasting()) {
                // The dialog and speech run before the flag is set, and the flag is what blocks
                // every later call.
                instance.showArrivalPrompt("您已到达服务地点附近，请点击“开始服务");
                OrderState.startBroadcast();
            }
        }
    }

    private void showArrivalPrompt(String prompt) {
        new OneButtonDialog(activity.get(), prompt).show();
        // Passing this as the DispatchListener is how onFinished is reached when the broadcast
        // ends.
        DispatchManager dispatchManager = DispatchManager.getInstance(activity.get(), this);
        dispatchManager.prepare();
        dispatchManager.broadcast(prompt);
    }

    @Override
    public void onFinished() {
        // Uses the activity held at the time the broadcast finishes, which may differ from the one
        // that started it.
        DispatchManager.getInstance(activity.get()).release();
    }
}
