/*
 * Listener that receives a string response and also receives Volley errors.
 */
package com.meishu.artificer.http;

import com.android.volley.Response;

public interface StringResponseListener extends Response.ErrorListener{
    void onResponse(String response);
}
