/*
 * Callback contract for a confirmation, reporting either cancellation or a yes/no result.
 */
package com.meishu.artificer.callback;

public interface ConfirmCallback {
    /**
     * 取消
     */
    void onCancel();

    void onResult(boolean confirm);
}
