/*
 * Shows a gift page in a WebView. Layout and WebView setup happen once per instance. Each onResume
 * asks the server for gift config; on success it builds a signed URL from the user, session and
 * app values and loads it, and on failure it shows the load-fail view and hides progress. The
 * WebViewClient shows the progress view when a link navigation starts and hides it when a page
 * finishes, and the chrome client confirms JavaScript alerts without a dialog.
 */
package com.quatatec.enter.ativity.fragment;

import api.ApiCallback;
import api.ApiClient;

import android.content.Context;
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

import com.quatatec.enter.Utils.MD5Utils;
import com.quatatec.enter.Utils.ResourceUtil;
import com.quatatec.enter.Utils.AppSettings;
import com.quatatec.enter.XNSDK;
import com.quatatec.enter.bean.XNConstant;

import java.util.Date;
import java.util.TreeMap;

public class GiftBagFragment extends BaseFragment {
    private WebView webView;
    private View rootView;
    private View progressView;
    private View loadFailView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutResId = ResourceUtil.getLayoutId(getActivity(), "fragment_gift");
        // Inflation and WebView setup run only once per fragment instance; later calls reuse
        // rootView.
        if (rootView == null) {
            rootView = inflater.inflate(layoutResId, container, false);
            initWebView();
        }
        return rootView;
    }

    private void initWebView(){
        webView = findViewByName(rootView, "webView");
        progressView = findViewByName(rootView, "ll_progress");
        loadFailView = findViewByName(rootView, "load_fail");
        // This cache mode is replaced by the LOAD_NO_CACHE setting further down, which is the one
        // in effect.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);// 设置 缓存模式
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true); // 设置内置的缩放控件,若为false，则该WebView不可缩放
        webView.getSettings().setJavaScriptEnabled(true);// 启用支持javascript
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBlockNetworkImage(false);
        // On KitKat and later, images load at once. Earlier versions start with image loading off
        // and switch it on in onPageFinished, so images arrive after the page text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.setWebChromeClient(new GiftBagChromeClient());
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                progressView.setVisibility(View.VISIBLE);
                // Returning false lets the WebView load the URL itself; the override only shows
                // the progress view.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // This only changes anything on pre-KitKat devices, where image loading started
                // off.
                if (!webView.getSettings().getLoadsImagesAutomatically()) {
                    webView.getSettings().setLoadsImagesAutomatically(true);
                }
                progressView.setVisibility(View.GONE);
            }
        });
    }

    final class GiftBagChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Confirming and returning true means no dialog appears, and the page's script
            // continues as if OK was pressed.
            result.confirm();
            return true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, so coming back to the fragment requests the config again and
        // loads the page with a new timestamp.
        requestGiftConfig();
    }

    private void loadGiftUrl() {
        // TreeMap iterates keys in ascending order, giving the signed parameters a fixed order
        // whatever the insertion order.
        TreeMap<String, String> params = new TreeMap<>();
        String userId = AppSettings.getUserId(getActivity());
        String appId = XNConstant.sAppId;
        String sessionId = AppSettings.getSessionId(getActivity());
        String appName = XNConstant.sAppName;
        // Milliseconds since the epoch, as a decimal string.
        String time = new Date().getTime() + "";
        String appKey = XNConstant.sAppKey;
        params.put("userId", userId);
        params.put("appId", appId);
        params.put("sessionId", sessionId);
        params.put("appName", appName);
        params.put("timeStamp", time);
        // appKey is signed but not placed in the URL, while version goes into the URL but is not
        // signed.
        params.put("appKey", appKey);
        String sign = MD5Utils.sign(params);
        StringBuffer buffer = new StringBuffer();
        // Parameter values are appended as-is, without URL encoding.
        buffer.append("https://h5.portal.example/#/home")
                .append("?userId=").append(userId)
                .append("&appId=").append(appId)
                .append("&sessionId=").append(sessionId)
                .append("&appName=").append(appName)
                .append("&timeStamp=").append(time)
                .append("&version=").append(XNSDK.getInstance().getSDKVersion())
                .append("&sign=").append(sign);
        webView.loadUrl(buffer.toString());
    }

    private void requestGiftConfig() {
        ApiClient.getGiftConfig(activity, new ApiCallback<String>() {
            @Override
            public void onSuccess(Context context, String s) {
                super.onSuccess(context, s);
                // Hides a fail view left from an earlier failed attempt before loading.
                loadFailView.setVisibility(View.GONE);
                loadGiftUrl();
            }

            @Override
            public void onFailure(Context context, String errorCode, String msg) {
                super.onFailure(context, errorCode, msg);
                loadFailView.setVisibility(View.VISIBLE);
                // Progress is hidden because no page load will follow to trigger onPageFinished.
                progressView.setVisibility(View.GONE);
            }
        });
    }
}
