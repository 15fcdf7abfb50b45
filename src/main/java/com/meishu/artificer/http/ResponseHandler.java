/*
 * Base class for handling request results. Subclasses implement onSuccess and onError, and
 * HttpHelper obtains its Volley listeners from createSuccessListener and createErrorListener. The
 * success listener parses the body as JSON and reads its res code. A code of 2 closes all
 * activities, clears the stored user and broadcast state, turns off notifications, opens the login
 * screen and shows a toast, all without calling onSuccess. Every other code passes the raw body to
 * onSuccess, and a JSON failure is wrapped in a ParseError and handed to onError.
 */
package com.meishu.artificer.http;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.meishu.artificer.activity.LoginActivity;
import com.meishu.artificer.myapplication.MyApplication;
import com.meishu.artificer.utils.ActivityCollector;
import com.meishu.artificer.utils.SaveManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 请求结果处理类
 */

public abstract class ResponseHandler {
    private Context context;

    /**
     * Static and shared by every handler. Each create call, and the three-argument constructor,
     * overwrites these fields, so they hold whichever listener was set last.
     */
    public static Response.Listener<String> successListener;
    public static Response.ErrorListener errorListener;

    public abstract void onSuccess(String response) throws JSONException;

    public abstract void onError(VolleyError error);

    public ResponseHandler(Context context, Response.Listener<String> sucListener, Response.ErrorListener errorListener) {
        this.context = context;
        ResponseHandler.successListener = sucListener;
        ResponseHandler.errorListener = errorListener;
    }

    public ResponseHandler(Context context) {
        this.context = context;
    }

    Response.Listener<String> createSuccessListener() {
        successListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i("————返回值—————", response);
                try {
                    // A null response becomes the string "null", which fails JSON parsing and ends
                    // in the catch below, which hands it to onError.
                    String toBeSendResponse = String.valueOf(response);
                    JSONObject object = new JSONObject(toBeSendResponse);
                    // optInt returns 0 when res is missing or not numeric, so such responses go on
                    // to onSuccess.
                    int responseCode = object.optInt("res");
                    if (responseCode == 2) {
                        //token过时了，用户需要重新登录
                        ActivityCollector.finishAll();
                        SaveManager.getInstance().setObject("user", null);
                        SaveManager.getInstance().setObject("is_broadcast", false);
                        MyApplication.getInstance().notificationsEnabled = false;
                        context.startActivity(new Intent(context, LoginActivity.class));
                        Toast.makeText(MyApplication.getInstance(), "登录超时，请重新登录", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    onSuccess(toBeSendResponse);
                } catch (JSONException e) {
                    e.printStackTrace();
                    onError(new ParseError(e));
                }

            }
        };
        return successListener;
    }

    Response.ErrorListener createErrorListener() {
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onError(error);
            }
        };
        return errorListener;
    }
}
