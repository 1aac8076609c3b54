/*
 * Shows a "more" tab as a WebView page. Its URL comes from the config entry with key "A0003" in
 * ConfigManager. The view is inflated, configured and loaded once per fragment instance. The
 * progress view is hidden when a page finishes, and JavaScript alerts are confirmed without a
 * dialog.
 */
package com.quatatec.enter.ativity.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatatec.enter.Utils.ConfigManager;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.http.response.ConfigResItem;

public class TabMoreFragment extends BaseFragment {
    private WebView webView;
    private View rootView;
    private View progressView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = ResourceUtil.getLayoutId(getActivity(), "fragment_more");
        // Inflation, setup and the URL load run only on the first call; later calls return the
        // same view without reloading.
        if (rootView == null) {
            rootView = inflater.inflate(layoutResId, container, false);
            initWebView();
        }
        return rootView;
    }

    private void initWebView() {
        webView = findViewByName(rootView, "webView");
        progressView = findViewByName(rootView, "ll_progress");
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置 缓存模式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件,若为false，则该WebView不可缩放
        webView.getSettings().setJavaScriptEnabled(true);// 启用支持javascript
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // Before KitKat, images start off and are switched on once the first page finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebChromeClient(new TabMoreChromeClient());
        // This replaces the LOAD_CACHE_ELSE_NETWORK mode set above, so pages are not served from
        // cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView follow every link itself. Unlike the gift page,
                // the progress view is not shown again on navigation.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressView.setVisibility(View.GONE);
            }
        });

        // With no entry for this key, nothing is loaded, onPageFinished never runs and this code
        // never hides the progress view.
        ConfigResItem configResItem = ConfigManager.getInstance().getConfig("A0003");
        if (configResItem != null) {
            webView.loadUrl(configResItem.url);
        }
    }

    final class TabMoreChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming and returning true suppresses the dialog, and the page's script continues
            // as if OK was pressed.
            result.confirm();
            return true;
        }


    }
}
