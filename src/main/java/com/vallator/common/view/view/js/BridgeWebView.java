package com.vallator.common.view.view.js;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.vallator.common.view.util.LogUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WebView whose page can call handlers registered by name, with a String, and get their answer.
 *
 * <p>Page to app: the page loads (in a hidden frame)
 * {@code jsbridge://call?handler=NAME&callbackId=ID&data=DATA}, DATA and NAME URL-encoded, ID empty
 * when no answer is wanted. {@link BaseBridgeWebViewClient} catches that URL and runs the handler.
 *
 * <p>App to page: the answer is run in the page as {@code AppBridge.answer("ID", "ANSWER")}, both
 * as JavaScript string literals.
 *
 * <p>The page side (AppBridge.call(name, data, callback) and AppBridge.answer) is the script
 * assets/bridge.js, put into each page when it has loaded.
 */
public class BridgeWebView extends WebView {

    static final String SCHEME = "jsbridge";

    static final String PAGE_SCRIPT = "bridge.js";

    /**
     * There is one handler per name; registering a name again replaces its handler.
     */
    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // JavaScript is needed both for the page side of the bridge and for answers sent with
        // evaluateJavascript.
        getSettings().setJavaScriptEnabled(true);
        // Setting another WebViewClient detaches the bridge, so extend BaseBridgeWebViewClient
        // instead.
        setWebViewClient(new BaseBridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /**
     * Runs the page's call if the URL is one; returns whether it was.
     */
    boolean handlePageCall(String url) {
        if (url == null || !url.startsWith(SCHEME + "://")) {
            return false;
        }
        // getQueryParameter undoes the URL encoding of NAME and DATA.
        Uri uri = Uri.parse(url);
        String name = uri.getQueryParameter("handler");
        String data = uri.getQueryParameter("data");
        BridgeHandler handler = handlers.get(name);
        if (handler == null) {
            LogUtil.e("BridgeWebView", "no handler for " + name);
            // Unknown names are still consumed, so the web view never tries to load the jsbridge
            // URL.
            return true;
        }
        handler.handler(data == null ? "" : data, answerTo(uri.getQueryParameter("callbackId")));
        return true;
    }

    private CallBackFunction answerTo(String callbackId) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                // With an empty or missing callbackId, no answer goes back.
                if (!TextUtils.isEmpty(callbackId)) {
                    // JSONObject.quote escapes quotes, backslashes and line breaks, so neither
                    // value can end its string literal. evaluateJavascript must run on the UI
                    // thread.
                    evaluateJavascript("AppBridge.answer(" + JSONObject.quote(callbackId) + ", "
                            + JSONObject.quote(data) + ")", null);
                }
            }
        };
    }
}
