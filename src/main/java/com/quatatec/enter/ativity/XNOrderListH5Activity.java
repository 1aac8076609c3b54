/*
 * Shows a web page in a WebView under a title bar, taking both from the intent extras "web_title"
 * and "webUrl".
 */
package com.quatatec.enter.ativity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quatatec.enter.Utils.ResourceUtil;

/** 网页页面：标题取 "web_title"，加载 "webUrl" */
public class XNOrderListH5Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "activity_order_h5"));
        TextView titleView = findViewById(ResourceUtil.getId(this, "web_title_tv"));
        titleView.setText(getIntent().getStringExtra("web_title"));
        WebView webView = findViewById(ResourceUtil.getId(this, "webView"));
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("webUrl"));
    }
}
