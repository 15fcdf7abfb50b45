/*
 * Sets up app-wide services when the process starts: a notification channel on Android O and
 * later, a started Volley request queue, and the Umeng push agent with its message, click and
 * registration handlers. Incoming pushes pass through getNotification, which shows a dispatch
 * dialog for most push types and then hands the push's extras to every registered ParamsCallback.
 * The instance, the request queue and the device token are held in static fields, so getInstance,
 * getRequestQueue and SaveManager only work after onCreate has run. Listeners are kept in a plain
 * list that callers add to and remove from themselves.
 */
package com.meishu.artificer.myapplication;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.meishu.artificer.activity.LoginActivity;
import com.meishu.artificer.dialog.DispatchManager;
import com.meishu.artificer.callback.ParamsCallback;
import com.meishu.artificer.utils.SaveManager;
import com.meishu.artificer.utils.SaveManagerConstant;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication {

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    @SuppressLint("StaticFieldLeak")
    private static MyApplication instance;

    public boolean notificationsEnabled = true;
    public double longitude;
    public double latitude;
    public String userId = "";
    @SuppressLint("StaticFieldLeak")
    public static RequestQueue requestQueue;
    /**
     * Stays empty until push registration succeeds and onSuccess stores the token here.
     */
    public static String deviceToken = "";
    private NotificationManager notificationManager;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the main thread.
     */
    private Handler mainHandler;

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * Called in insertion order by notifyListeners; a listener that is never removed stays
     * referenced by the application for the life of the process.
     */
    private final List<ParamsCallback> listeners = new ArrayList<>();

    /**
     * A callback added twice is called twice for every push.
     */
    public void addListener(ParamsCallback listener) {
        listeners.add(listener);
    }

    /**
     * List.remove drops only the first matching entry, so a callback added twice must be removed
     * twice to stop all calls.
     */
    public void removeListener(ParamsCallback listener) {
        listeners.remove(listener);
    }

    /**
     * Reads the size once, then calls each listener with the same extras map instance, so every
     * listener sees the one map.
     */
    private void notifyListeners(Map<String, String> params) {
        int size = listeners.size();
        ParamsCallback listener;
        for (int i = 0; i < size; i++) {
            listener = listeners.get(i);
            listener.onParams(params);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // createNotificationChannel only exists from API 26, so older devices skip channel setup.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("1", "123", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(mChannel);
        }


        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        //网络请求
        requestQueue = Volley.newRequestQueue(this);
        // The queue starts dispatching here; other code reaches it through the static field or
        // getRequestQueue.
        requestQueue.start();

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setDebugMode(false);
        //友盟推送
        mainHandler = new Handler();
        mPushAgent.setNotificationPlaySound(1);
        //友盟推送消息
        mPushAgent.setMessageHandler(new UmengMessageHandler() {

            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                // Posts the click tracking to the main-thread handler instead of running it on the
                // callback's own thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
                    }
                });
            }

            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Drops the notification entirely while nothing is stored under the USER key in
                // SaveManager.
                if (SaveManager.getInstance().getObject(SaveManagerConstant.USER) == null) {
                    return;
                }
                super.dealWithNotificationMessage(context, msg);
                Log.i("11111111111111", "getNotification: " + msg.toString());
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                Log.i("11111111111111", "getNotification: " + msg.toString());
                // A push without extras reaches showMessage and the listeners with an empty map.
                if (msg.extra == null) msg.extra = new HashMap<>();
                // type is null when the extras lack it; showMessage then treats it like any type
                // other than 1 or 4 and shows the dialog.
                String pushType = msg.extra.get("type");
                showMessage(msg, pushType);
                notifyListeners(msg.extra);
                return null;
            }

        });
        //友盟
        mPushAgent.setNotificationClickHandler(new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage uMessage) {
                // Only a non-empty custom payload is parsed; its activity field picks the action,
                // and only the value Homepage is acted on.
                if (!TextUtils.isEmpty(uMessage.custom)) {
                    try {
                        JSONObject jsonObject = new JSONObject(uMessage.custom);
                        String s = jsonObject.optString("activity");
                        if (!TextUtils.isEmpty(s)) {
                            switch (s) {
                                case "Homepage":
                                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                                    assert activityManager != null;
                                    // Looks through up to 100 running tasks and brings forward the
                                    // first whose top activity belongs to this package.
                                    List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(100);
                                    boolean isAppRunning = false;
                                    for (ActivityManager.RunningTaskInfo task : taskList) {
                                        if (task.topActivity.getPackageName().equals(context.getPackageName())) {
                                            isAppRunning = true;
                                            activityManager.moveTaskToFront(task.id, 0);
                                            break;
                                        }
                                    }
                                    // With no such task, starts LoginActivity;
                                    // FLAG_ACTIVITY_NEW_TASK lets the start work from a context
                                    // that is not an activity.
                                    if (!isAppRunning) {
                                        Intent intent = new Intent(context, LoginActivity.class);
                                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        // Malformed custom JSON is only printed, and the click then does nothing.
                        e.printStackTrace();
                    }
                }
            }

        });
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                // 注册成功会返回device token
                MyApplication.deviceToken = deviceToken;
                UmLog.i("11111111111111", "device token: " + deviceToken);
                // The same status broadcast goes out on success and on failure, so receivers are
                // told in either case.
                MyApplication.this.sendBroadcast(new Intent("com.umeng.message.example.action.UPDATE_STATUS"));
            }

            @Override
            public void onFailure(String code, String message) {
                UmLog.i("11111111111111", "register failed: " + code + " " + message);
                MyApplication.this.sendBroadcast(new Intent("com.umeng.message.example.action.UPDATE_STATUS"));

            }
        });
        //免打扰
        mPushAgent.setNoDisturbMode(0, 0, 0, 0);
        //显示数量
        mPushAgent.setDisplayNotificationNumber(0);
        // Sets sound again, now to 0, along with lights and vibration.
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayLights(0);
        mPushAgent.setNotificationPlayVibrate(0);

        mPushAgent.setNotificaitonOnForeground(true);

        // Called last, after every handler and setting above is in place.
        mPushAgent.onAppStart();

    }

    /**
     * Push types 1 and 4 show nothing; any other type, including a missing one, opens a
     * DispatchManager dialog with the message text. synchronized keeps two pushes from building
     * dialogs at the same time.
     */
    private synchronized void showMessage(UMessage mMsg, final String pushType) {
        if ("1".equals(pushType) || "4".equals(pushType)) {
            return;
        }
        // The dialog's action callback does nothing.
        DispatchManager manager = DispatchManager.create(instance, new DispatchManager.DispatchListener() {

            @Override
            public void onAction() {
            }

        });
        manager.show();
        manager.setContent(mMsg.text);
    }

    /**
     * Returns null until onCreate has created the queue.
     */
    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
