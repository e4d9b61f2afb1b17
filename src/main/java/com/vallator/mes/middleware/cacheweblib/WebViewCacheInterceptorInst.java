package com.vallator.mes.middleware.cacheweblib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

/**
 * The app's one web cache, set up once at start with init. Before init, pages load as usual and
 * nothing is served from a cache.
 */
public class WebViewCacheInterceptorInst {

    private static final WebViewCacheInterceptorInst instance = new WebViewCacheInterceptorInst();

    /**
     * Volatile: set by init, but read on the WebView's request thread.
     */
    private volatile WebViewCacheInterceptor interceptor;

    public static WebViewCacheInterceptorInst getInstance() {
        return instance;
    }

    private WebViewCacheInterceptorInst() {
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        interceptor = new WebViewCacheInterceptor(builder);
    }

    public void loadUrl(WebView webView, String url) {
        // Before init, no Referer or User-Agent is recorded and the page loads directly.
        if (interceptor != null) {
            interceptor.loadUrl(webView, url);
        } else {
            webView.loadUrl(url);
        }
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        // Null tells the WebView to load the request itself.
        return interceptor == null ? null : interceptor.interceptRequest(request);
    }

    public WebResourceResponse interceptRequest(String url) {
        return interceptor == null ? null : interceptor.interceptRequest(url);
    }
}
