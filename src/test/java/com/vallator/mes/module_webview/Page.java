package com.vallator.mes.module_webview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.vallator.mes.middleware.IntentRouter;

import com.vallator.mes.middleware.model.bean.OpenVerCodeEvent;
import com.vallator.mes.middleware.model.event.AppToMyBookingEvent;
import com.vallator.mes.middleware.model.event.CateDiaEvent;
import com.vallator.mes.middleware.model.event.CityDiaEvent;
import com.vallator.mes.middleware.model.event.EditPersonJSEvent;
import com.vallator.mes.middleware.model.event.LoginValidEvent;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test support: opens a web screen by its route from another screen, and acts as the page in it
 * (calls the app's bridge handlers the way assets/bridge.js does and reads their answers).
 */
public final class Page {

    /** The screen the route was opened from. */
    final Activity from;
    final Activity screen;
    final WebView webView;
    private int lastId;

    private Page(Activity from, Activity screen) {
        this.from = from;
        this.screen = screen;
        // Stays null if the screen has no view tagged "webview".
        this.webView = screen.getWindow().getDecorView().findViewWithTag("webview");
    }

    /** Opens route with the given extras from a plain screen, as the app's screens do. */
    public static Page open(String route, Bundle extras) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        IntentRouter.go(from, route, extras);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // A missing class fails the test as an AssertionError.
        try {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            return new Page(from, Robolectric.buildActivity(screen, intent).setup().get());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static Bundle extras(String url, boolean hasTitle) {
        Bundle b = new Bundle();
        b.putString("WEB_URL", url);
        b.putBoolean("HAS_TITLE", hasTitle);
        return b;
    }

    /** The page calls handler with data; returns the handler's answer to the page, or null. */
    public String call(String handler, String data) {
        // Ids run cb1, cb2, … per Page, so answer() can tell which call a reply belongs to.
        String id = "cb" + (++lastId);
        // Only data is percent-encoded. Handler and id go in as they are.
        String url = "jsbridge://call?handler=" + handler + "&callbackId=" + id + "&data=" + Uri.encode(data);
        // True means the client takes the jsbridge URL itself instead of loading it.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request(url)));
        // Runs the handler's posted work before the answer is read.
        shadowOf(Looper.getMainLooper()).idle();
        return answer(id);
    }

    /** The answer last sent to the page for the call id, or null. */
    String answer(String id) {
        // Only the last evaluated script is seen. A later script hides an earlier answer, giving
        // null.
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        String start = "AppBridge.answer(";
        if (js == null || !js.startsWith(start)) {
            return null;
        }
        try {
            // Strips the prefix and the final ")" and wraps the rest in brackets.
            // AppBridge.answer("cb1","ok") becomes ["cb1","ok"].
            JSONArray args = new JSONArray("[" + js.substring(start.length(), js.length() - 1) + "]");
            // An answer for another id counts as none.
            return id.equals(args.getString(0)) ? args.getString(1) : null;
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    /** Keeps the events the web screens post to the rest of the app. */
    public static class Events {
        /**
         * Keeps only the six event types below, in arrival order.
         */
        final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void on(LoginValidEvent e) { seen.add(e); }

        @Subscribe
        public void on(AppToMyBookingEvent e) { seen.add(e); }

        @Subscribe
        public void on(CityDiaEvent e) { seen.add(e); }

        @Subscribe
        public void on(CateDiaEvent e) { seen.add(e); }

        @Subscribe
        public void on(OpenVerCodeEvent e) { seen.add(e); }

        @Subscribe
        public void on(EditPersonJSEvent e) { seen.add(e); }

        <T> T last(Class<T> type) {
            // Searches newest first.
            for (int i = seen.size() - 1; i >= 0; i--) {
                if (type.isInstance(seen.get(i))) {
                    return type.cast(seen.get(i));
                }
            }
            throw new AssertionError("no " + type.getSimpleName() + " in " + seen);
        }
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            // A sub-frame request with no gesture and no headers.
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }
}
