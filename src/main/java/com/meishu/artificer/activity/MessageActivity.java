/*
 * Opens a web page for one message. The title and address arrive as the intent extras
 * "message_title" and "message_url": the title goes to the header once the layout is set, and the
 * page loads in initData.
 */
package com.meishu.artificer.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.meishu.artificer.R;
import com.meishu.artificer.base.BaseActivity;

/**
 * 消息详情:加载消息的网页
 */
public class MessageActivity extends BaseActivity {
    WebView webview;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_message);
        ButterKnife.bind(this);
        setHeadTitle(getIntent().getStringExtra("message_title"));
    }

    @Override
    protected void initData() {
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        webview.loadUrl(getIntent().getStringExtra("message_url"));
    }
}
