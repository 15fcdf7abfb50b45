/*
 * Binds the message_webView view into MessageActivity's webview field when constructed; unbind
 * clears that field and then the target, so a second unbind throws IllegalStateException.
 */
package com.meishu.artificer.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meishu.artificer.R;

public class MessageActivity_ViewBinding <T extends MessageActivity>  implements Unbinder {
  protected T target;

  public MessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.message_webView, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.webview = null;

    this.target = null;
  }
}
