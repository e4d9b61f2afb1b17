package com.vallator.common.view.view.js;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Hands the bridge's own URLs (a page's calls) to the BridgeWebView and every other URL to
 * dealUrl; puts the page side of the bridge (assets/bridge.js) into each loaded page.
 */
public class BaseBridgeWebViewClient extends WebViewClient {

    private final BridgeWebView bridgeWebView;

    public BaseBridgeWebViewClient(BridgeWebView webView) {
        this.bridgeWebView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Bridge URLs are consumed here and never reach dealUrl. Returning true keeps the web view
        // from navigating to them.
        if (bridgeWebView.handlePageCall(url)) {
            return true;
        }
        return dealUrl(view, url);
    }

    /**
     * A URL that is not a bridge call. Return true when dealt with here, false to let the web
     * view load it.
     */
    protected boolean dealUrl(WebView view, String url) {
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // This runs on every finished load, since a new page does not keep the last page's
        // scripts.
        BridgeUtil.webViewLoadLocalJs(view, BridgeWebView.PAGE_SCRIPT);
    }
}
