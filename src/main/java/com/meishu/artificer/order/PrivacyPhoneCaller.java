/*
 * Asks the server for a phone number tied to an order and opens the dialer with it.
 * callPrivacyPhone posts the order id through HttpHelper. When the JSON res field is 1, the obj
 * field becomes the number and a dial intent starts. Any other res shows a short toast asking the
 * user to try later, and request errors are ignored.
 */
package com.meishu.artificer.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.meishu.artificer.http.HttpHelper;
import com.meishu.artificer.http.ResponseHandler;
import com.meishu.artificer.myapplication.MyApplication;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPhoneCaller {

    /**
     * Holds the last number received; it is written only in onSuccess.
     */
    private String phone = "";

    /**
     * The singleton keeps the Context from its first getInstance call. Contexts passed on later
     * calls are ignored.
     */
    @SuppressLint("StaticFieldLeak")
    private static PrivacyPhoneCaller instance;
    private Context context;

    private PrivacyPhoneCaller(Context mContext) {
        this.context = mContext;
    }

    public static PrivacyPhoneCaller getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyPhoneCaller(context);
        }
        return instance;
    }

    public void callPrivacyPhone(String orderId) {
        Map<String, String> request_params = new HashMap<>();
        request_params.put("order_id", orderId);
        // The order id is the only request parameter, and the reply arrives later on the handler.
        HttpHelper.sendRequest(context, "https://www.service.example/app/api/technician/getPrivacyPhone", "getPrivacyPhone", request_params, new ResponseHandler(context) {
            @Override
            public void onSuccess(String result) throws JSONException {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.optInt("res") == 1) {
                    phone = jsonObject.optString("obj");
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(
                            "tel:" + phone));
                    // NEW_TASK lets the dialer start even when the stored context is not an
                    // Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    // The toast uses the application instance, not the stored context.
                    Toast.makeText(MyApplication.getInstance(), "系统繁忙请稍后再拨", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
}
