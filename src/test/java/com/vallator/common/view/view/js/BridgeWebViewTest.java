package com.vallator.common.view.view.js;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.vallator.mes.middleware.custview.NewBridgeWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {

    private final NewBridgeWebView webView = new NewBridgeWebView(RuntimeEnvironment.getApplication());
    private final List<String> received = new ArrayList<>();

    /** Navigates the view as the page's script (assets/bridge.js) does; true if the app took the URL. */
    private boolean pageLoads(String url) {
        // Uses the request overload of shouldOverrideUrlLoading on the client currently set on the
        // view.
        return shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url));
    }

    @Test
    public void pageCallReachesHandlerAndAnswerGoesBackToThePage() {
        webView.registerHandler("getAppCity", (data, function) -> {
            received.add(data);
            function.onCallBack("{\"city\":\"Riyadh\"}");
        });

        // AppBridge.call("getAppCity", '{"param":"HomeCity"}', callback)
        assertTrue(pageLoads("jsbridge://call?handler=getAppCity&callbackId=cb1"
                + "&data=%7B%22param%22%3A%22HomeCity%22%7D"));

        // The handler got the data percent-decoded, and only once.
        assertEquals("[{\"param\":\"HomeCity\"}]", received.toString());
        // The answer quotes the callback id and passes the handler's JSON as a string literal with
        // its quotes escaped.
        assertEquals("AppBridge.answer(\"cb1\", \"{\\\"city\\\":\\\"Riyadh\\\"}\")",
                shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void otherUrlsGoToDealUrlNotToHandlers() {
        webView.registerHandler("openNewWeb", (data, function) -> received.add(data));
        List<String> dealt = new ArrayList<>();
        // Replacing the client keeps the bridge: the new client is built on the same view, so
        // jsbridge URLs still reach the handlers.
        webView.setWebViewClient(new BaseBridgeWebViewClient(webView) {
            @Override
            protected boolean dealUrl(WebView view, String url) {
                dealt.add(url);
                return true;
            }
        });

        assertTrue(pageLoads("http://127.0.0.1/#/openNewWeb"));
        assertEquals("[http://127.0.0.1/#/openNewWeb]", dealt.toString());

        // a call without callback: handler runs, nothing is sent back
        assertTrue(pageLoads("jsbridge://call?handler=openNewWeb&callbackId=&data=x"));
        assertEquals("[x]", received.toString());
        // An empty callbackId still runs the handler, skips dealUrl and evaluates no script.
        assertEquals(1, dealt.size());
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
        // A bare base client, called through the string overload, does not take an ordinary https
        // URL.
        assertFalse(new BaseBridgeWebViewClient(webView).shouldOverrideUrlLoading(webView, "https://127.0.0.1/"));
    }

    @Test
    public void loadedPageGetsThePageSideOfTheBridge() {
        shadowOf(webView).getWebViewClient().onPageFinished(webView, "http://127.0.0.1/");
        // Finishing a page injects the script that defines window.AppBridge.
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.AppBridge = {"));
    }

    private static WebResourceRequest request(String url) {
        // A request whose URL comes from the argument; all its other values are fixed, as for a
        // GET.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
