// Stand-in for the Umeng push SDK's notification click handler: a clicked notification's message
// is handed to dealWithCustomAction when it carries a custom payload.
package com.umeng.message;

import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    /**
     * This stub routes only on a non-empty custom payload, unlike Umeng, which dispatches on
     * after_open.
     */
    public void handleMessage(Context context, UMessage msg) {
        if (!TextUtils.isEmpty(msg.custom)) {
            dealWithCustomAction(context, msg);
        }
    }

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
