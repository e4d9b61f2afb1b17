package com.vallator.mes.module_login.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.app.annotation.BindByTag;
import com.vallator.common.view.base.fragment.BaseFragment;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.view.js.BaseBridgeWebViewClient;
import com.vallator.common.view.view.js.BridgeHandler;
import com.vallator.common.view.view.js.BridgeUtil;
import com.vallator.common.view.view.js.BridgeWebView;
import com.vallator.common.view.view.js.CallBackFunction;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.event.RefreshEvent;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Hosts the page under MyApplication.getWebHost() in a bridge web view; link taps do not navigate
 * here but open a separate "web" page through goNext.
 */
@Deprecated
public class HealthCodeWebFragment extends BaseFragment {

    @BindByTag("webview")
    BridgeWebView webview;

    @BindByTag("pb_progress")
    ProgressBar progressBar;

    @Override
    protected void onInit() {
        super.onInit();
        // Registered once in onInit and unregistered in onDestroy, so the subscription spans the
        // whole fragment lifetime, not only while it is visible.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void initView() {
        super.initView();
        webview.setFocusableInTouchMode(true);
        webview.setWebViewClient(new MapWebViewClient(webview));
        webview.setWebChromeClient(new MyWebChromeClient());
        WebSettings settings = webview.getSettings();
        // JavaScript must stay on: the bridge handlers and the location.js injected in
        // onPageFinished both depend on it.
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);// 支持缩放
        settings.setDisplayZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Every load skips the HTTP cache, so the page is always fetched fresh from the host.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setLoadWithOverviewMode(true);
        // The "/#/" suffix loads the root route of the hash-based page at the host.
        webview.loadUrl(MyApplication.getWebHost()+"/#/");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.frag_web;
    }

    @Override
    protected void initListener() {
        super.initListener();
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtil.d("" + url);
            }
        });

        webview.registerHandler("getLocation", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });

        webview.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefresh(RefreshEvent event) {

    }

    /**
     * Carries the stored cookie and authorization into the next page when it is on the app's own
     * host, so that page can make requests under the same session; other pages open without them.
     */
    public void goNext(String url){
        Bundle b = new Bundle();
        if ((url + "/").startsWith(MyApplication.getHost() + "/")) {
            b.putString("WEB_COOKIE", MyApplication.getCooki());
            b.putString("WEB_AUTHORIZATION", MyApplication.getAuthorization());
        }
        b.putString("WEB_URL", url);
        b.putBoolean("HAS_TITLE", true);
        IntentRouter.go(context, "web", b);
    }

    private class MapWebViewClient extends BaseBridgeWebViewClient {

        public MapWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        protected boolean dealUrl(WebView webView, String url) {
            // Every URL that reaches dealUrl is handed to a new page; returning true marks it
            // handled, so this web view keeps showing its current page.
            goNext(url);
            return true;
        }


        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            // Runs after each finished page load, so location.js is injected again on every
            // navigation or reload.
            BridgeUtil.webViewLoadLocalJs(webView, "location.js");
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }
    }

    private class MyWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // At 100 the load is complete and the bar is hidden; any lower value shows it again
            // with the new progress.
            if (newProgress == 100) {
                progressBar.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(newProgress);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
}
