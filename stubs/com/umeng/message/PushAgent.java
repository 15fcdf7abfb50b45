// Stand-in for the Umeng push SDK's PushAgent (the SDK and its push service can't be had here).
// It keeps the handlers the app gives it; a push is delivered by handing a UMessage to them
// (getMessageHandler().handleMessage(...), getNotificationClickHandler().handleMessage(...)).
package com.umeng.message;

import android.content.Context;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler notificationClickHandler;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Answers the callback with a device token made for this install. */
    public void register(IUmengRegisterCallback callback) {
        // Umeng's SDK registers with its push service and answers later; this calls onSuccess at
        // once, on the caller's thread, with a new token each call, and never calls onFailure.
        callback.onSuccess(UUID.randomUUID().toString().replace("-", ""));
    }

    /**
     * These settings are ignored here.
     */
    public void setDebugMode(boolean debug) {
    }

    public void setNotificationPlaySound(int mode) {
    }

    public void setNotificationPlayLights(int mode) {
    }

    public void setNotificationPlayVibrate(int mode) {
    }

    public void setNoDisturbMode(int startHour, int startMinute, int endHour, int endMinute) {
    }

    public void setDisplayNotificationNumber(int number) {
    }

    public void setNotificaitonOnForeground(boolean show) {
    }

    public void onAppStart() {
    }
}
