package com.vallator.mes.middleware.model;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.webkit.WebView;

import com.vallator.common.view.base.activity.BaseWebViewActivity;
import com.vallator.common.view.view.js.BaseBridgeWebViewClient;
import com.vallator.common.view.view.js.BridgeWebView;

/**
 * Page client of the in-app browser: keeps the bridge (page calls, bridge.js in each page) and
 * passes the page's load steps to the screen the web view is in, when that is a
 * BaseWebViewActivity (onPageStart, onPageCommitVisible, onPageFinished).
 */
public class WebViewClient extends BaseBridgeWebViewClient {

    public WebViewClient(BridgeWebView webView) {
        super(webView);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // The bridge client's own handling runs first, then the screen's; the other two steps keep
        // this order.
        super.onPageStarted(view, url, favicon);
        BaseWebViewActivity screen = screenOf(view);
        // Null when the web view sits in any other screen; the step is then handled by the bridge
        // alone.
        if (screen != null) {
            screen.onPageStart(view, url, favicon);
        }
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
        BaseWebViewActivity screen = screenOf(view);
        if (screen != null) {
            screen.onPageCommitVisible(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        BaseWebViewActivity screen = screenOf(view);
        if (screen != null) {
            screen.onPageFinished(view, url);
        }
    }

    /**
     * A view's context may wrap the activity (e.g. a ContextThemeWrapper), so each base context is
     * checked in turn until one is a BaseWebViewActivity.
     */
    private static BaseWebViewActivity screenOf(WebView view) {
        Context context = view.getContext();
        // Stops at the first context that is not a wrapper, including null, and then returns null.
        while (context instanceof ContextWrapper) {
            if (context instanceof BaseWebViewActivity) {
                return (BaseWebViewActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
