package com.vallator.common.view.base.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.vallator.common.BaseConstant;
import com.vallator.common.view.view.js.BaseBridgeWebViewClient;
import com.vallator.common.view.view.js.BridgeWebView;
import com.vallator.common.view.view.js.CallBackFunction;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Screen showing the page of extra WEB_URL in a bridge web view (with the cookie of WEB_COOKIE and
 * the Authorization header of WEB_AUTHORIZATION when given) under a title bar. Its layout holds
 * views tagged "webview" (a BridgeWebView), "titleBarLayout", "titleText" and "rightBtn" (reload).
 */
public abstract class BaseWebViewActivity extends BaseActivity {

    @BindByTag("webview")
    protected BridgeWebView webView;

    @BindByTag("titleText")
    protected TextView titleText;

    @BindByTag("rightBtn")
    protected ImageButton rightBtn;

    @BindByTag("titleBarLayout")
    View titleBar;

    /**
     * A list page stays open under the pages it opens (extra WEB_IS_LIST).
     */
    protected boolean isList;

    /**
     * Kept so that a toggleTitle call made before binding still applies in onInit.
     */
    private boolean showTitle = true;

    @Override
    protected void onInit() {
        super.onInit();
        isList = getIntent().getBooleanExtra(BaseConstant.WEB_IS_LIST, false);
        // toggleTitle may have run before the views were bound.
        toggleTitle(showTitle);
    }

    @Override
    protected void initView() {
        super.initView();
        WebSettings settings = webView.getSettings();
        // Pages get JavaScript, DOM storage and web databases. A wide viewport together with
        // overview mode fits the page to the screen width.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Compatibility mode lets a secure page load some insecure content, such as images.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // PageClient reads webView when built, so webView must already be bound.
        webView.setWebViewClient(new PageClient());
        webView.setWebChromeClient(new DefaultWebChromeClient());
    }

    @Override
    protected void initListener() {
        super.initListener();
        rightBtn.setOnClickListener(v -> onReload());
    }

    @Override
    protected void initData() {
        super.initData();
        String url = getIntent().getStringExtra(BaseConstant.WEB_URL);
        // Without a URL nothing loads and no cookie is set.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String cookie = getIntent().getStringExtra(BaseConstant.WEB_COOKIE);
        if (!TextUtils.isEmpty(cookie)) {
            CookieManager cookieManager = CookieManager.getInstance();
            // setCookie takes one "name=value" at a time.
            for (String one : cookie.split(";")) {
                // For example, "a=1; b=2" sets "a=1" and then "b=2", each for this url.
                cookieManager.setCookie(url, one.trim());
            }
        }
        // The map stays empty without an authorization. These headers go only with this first
        // request, not with pages reached from it.
        Map<String, String> headers = new HashMap<>();
        String authorization = getIntent().getStringExtra(BaseConstant.WEB_AUTHORIZATION);
        if (!TextUtils.isEmpty(authorization)) {
            headers.put("Authorization", authorization);
        }
        webView.loadUrl(url, headers);
    }

    /**
     * Shows or hides the title bar; may be called before the views are bound.
     */
    public void toggleTitle(boolean show) {
        showTitle = show;
        // Null before binding, in which case onInit applies the saved value.
        if (titleBar != null) {
            titleBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setTitle(String title) {
        // Call only after the views are bound.
        titleText.setText(title);
    }

    /**
     * Lets the pages under this one refresh; screens decide what it sends.
     */
    public void sendRefreshEvent() {
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
    }

    public void onPageCommitVisible(WebView view, String url) {
    }

    public void onPageFinished(WebView view, String url) {
    }

    /**
     * The title bar's right button.
     */
    protected abstract void onReload();

    /**
     * A JavaScript alert or confirm of the page; the result must be confirmed or cancelled.
     */
    protected void showDialog(String message, JsResult result) {
    }

    /**
     * Goes on to the page at url.
     */
    public abstract void goNext(String url);

    protected abstract void createNewWeb(String url);

    /**
     * Opens url in a new screen of this kind, with the same cookie, authorization and title bar.
     */
    protected void createNewWeb(String url, String title) {
        // Opens the same class as this screen, so the new screen keeps the subclass behaviour.
        Intent intent = new Intent(this, getClass());
        intent.putExtra(BaseConstant.WEB_URL, url);
        // Extras are passed on as they came, nulls included.
        intent.putExtra(BaseConstant.WEB_COOKIE, getIntent().getStringExtra(BaseConstant.WEB_COOKIE));
        intent.putExtra(BaseConstant.WEB_AUTHORIZATION, getIntent().getStringExtra(BaseConstant.WEB_AUTHORIZATION));
        // HAS_TITLE becomes false when absent, and TITLE is set only for a non-empty title.
        intent.putExtra("HAS_TITLE", getIntent().getBooleanExtra("HAS_TITLE", false));
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("TITLE", title);
        }
        startActivity(intent);
    }

    protected abstract void uploadFile(File file, CallBackFunction function);

    /**
     * Passes the page's load steps to the screen's hooks.
     */
    private class PageClient extends BaseBridgeWebViewClient {

        PageClient() {
            // webView must be bound before PageClient is built.
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The base client runs first, then the screen's hook.
            super.onPageStarted(view, url, favicon);
            onPageStart(view, url, favicon);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            super.onPageCommitVisible(view, url);
            BaseWebViewActivity.this.onPageCommitVisible(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            BaseWebViewActivity.this.onPageFinished(view, url);
        }
    }

    /**
     * Shows the page's JavaScript alerts and confirms through showDialog.
     */
    protected class DefaultWebChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            showDialog(message, result);
            // Returning true tells the WebView this screen handles the dialog. showDialog must
            // then confirm or cancel result, or the page keeps waiting.
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            showDialog(message, result);
            return true;
        }
    }
}
