/*
 * Callback contract that hands a map of string parameters to a listener.
 */
package com.meishu.artificer.callback;

import java.util.Map;

public interface ParamsCallback {
    void onParams(Map<String, String> params);
}
