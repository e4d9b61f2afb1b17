package com.vallator.mes.middleware.model;

import com.vallator.common.view.view.js.BridgeWebView;

/**
 * Page client of the news browser (NewsWebActivity): the same page handling as the in-app
 * browser's WebViewClient.
 */
public class NewsWebViewClient extends WebViewClient {

    /**
     * Adds nothing, so every page step goes through WebViewClient unchanged.
     */
    public NewsWebViewClient(BridgeWebView webView) {
        super(webView);
    }
}
