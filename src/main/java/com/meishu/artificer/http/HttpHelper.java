/*
 * Sends requests through the application's shared Volley queue. sendRequest cancels any queued
 * request with the same tag, builds a POST StringRequest whose listeners come from the
 * ResponseHandler, and adds it to the queue. uploadImage cancels by tag and queues a multipart
 * request that carries one bitmap part. The static request field keeps the last string request
 * that was built.
 */
package com.meishu.artificer.http;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.meishu.artificer.myapplication.MyApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HttpHelper {

    public static StringRequest request;

    /**
     * 发送一个http请求
     *
     * @param url         请求的网址
     * @param tag         请求标签
     * @param params      参数
     * @param httpHandler 请求结果处理回调
     */
    public static void sendRequest(Context context, String url, final String tag,
                                   final Map<String, String> params, ResponseHandler httpHandler) {
        // Cancelling by tag first means an earlier request with the same tag no longer delivers
        // its response once this one is sent.
        MyApplication.getRequestQueue().cancelAll(tag);
        request = new StringRequest(Request.Method.POST, url,
                httpHandler.createSuccessListener(), httpHandler.createErrorListener()) {
            @Override
            protected Map<String, String> getParams() {
                if (params != null) {
                    Log.i("————请求参数—————", params.toString());
                }
                // The params are returned as given, so passing null sends the POST without form
                // parameters.
                return params;
            }
        };

        // A 15-second timeout, zero retries and a backoff multiplier of 0, so a timeout fails
        // straight away with no further attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 0.0F));
        request.setTag(tag);//添加请求标签
        MyApplication.getRequestQueue().add(request);
    }

    //上传图片
    public static void uploadImage(String url, final String tag,
                                   Bitmap bitmap, StringResponseListener stringListener) {
        MyApplication.getRequestQueue().cancelAll(tag);
        List<BitmapPart> parts =new ArrayList<>();
        parts.add(new BitmapPart(bitmap));
        MultipartRequest multipartRequest = new MultipartRequest(url,parts,stringListener);
        MyApplication.getRequestQueue().add(multipartRequest);
    }

}
