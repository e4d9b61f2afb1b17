/*
 * Opens the "web" and "newsweb" routes with extras and checks the screen each one builds: the
 * address and Authorization header it loads, the scripts it injects, and its title bar, buttons,
 * full-screen flag, text zoom and back behaviour. Views are found by tag in the screen's window,
 * and WebView state is read through its Robolectric shadow. Events posted on the default EventBus
 * are caught by the events listener, which is registered before each test and unregistered after
 * it. The last two tests call handlers that only the "web" route registers, so they open that
 * route alone.
 */
package com.vallator.mes.module_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.vallator.mes.middleware.model.event.AppToMyBookingEvent;
import com.vallator.mes.middleware.model.event.CateDiaEvent;
import com.vallator.mes.middleware.model.event.CityDiaEvent;
import com.vallator.mes.module_webview.ui.NewsWebActivity;
import com.vallator.mes.module_webview.ui.WebActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Jobs 27 and 28: the routes open their screen on the page with its options; the handlers only
 * the in-app browser (WebActivity) registers.
 */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

    private static final String PAGE = "http://127.0.0.1:9/mobilev2/#/FAQ";

    private final Page.Events events = new Page.Events();

    @Before
    public void listen() {
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(events);
    }

    /**
     * findViewWithTag searches the whole window and gives null for a tag that is absent, so a
     * missing tag fails with a NullPointerException rather than an assertion message.
     */
    private static View tagged(Page page, String tag) {
        return page.screen.getWindow().getDecorView().findViewWithTag(tag);
    }

    @Test
    public void webRouteOpensThePageWithTitleAndQuitsTheAppFromItsFirstPage() {
        Bundle extras = Page.extras(PAGE, true);
        extras.putString("TITLE", "FAQ");
        extras.putBoolean("QUIT_APP", true);
        // WEB_AUTHORIZATION is sent as the Authorization header of the first load.
        extras.putString("WEB_AUTHORIZATION", "Bearer t0k3n");
        Page page = Page.open("web", extras);

        assertTrue(page.screen instanceof WebActivity);
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Bearer t0k3n", shadowOf(page.webView).getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals("FAQ", ((TextView) tagged(page, "titleText")).getText().toString());
        assertEquals(View.VISIBLE, tagged(page, "titleBarLayout").getVisibility());
        assertEquals(View.VISIBLE, tagged(page, "rightBtn").getVisibility());
        // On the web screen the second right button is INVISIBLE, not GONE, so it still keeps its
        // place in the title bar.
        assertEquals(View.INVISIBLE, tagged(page, "rightBtn2").getVisibility());

        // the loaded page gets the app's scripts, privacy.js last
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, PAGE);
        // The shadow keeps only the last script run, so this check passes only if privacy.js is
        // the final script.
        assertTrue(shadowOf(page.webView).getLastEvaluatedJavascript().contains("window.AppPrivacy"));

        // back walks the page history first, then closes the whole app
        shadowOf(page.webView).setCanGoBack(true);
        page.screen.onBackPressed();
        assertFalse(page.screen.isFinishing());
        shadowOf(page.webView).setCanGoBack(false);
        // With no history left and QUIT_APP set, back finishes both this screen and the one that
        // opened it.
        page.screen.onBackPressed();
        assertTrue(page.screen.isFinishing());
        assertTrue(page.from.isFinishing());
    }

    @Test
    public void newswebRouteOpensFullScreenWithTextZoom() {
        Bundle extras = Page.extras("http://127.0.0.1:9/mobilev2/#/NewsDetail?id=n1", false);
        extras.putBoolean("ZOOM", true);
        extras.putBoolean("FULL_SCREEN", true);
        Page page = Page.open("newsweb", extras);

        assertTrue(page.screen instanceof NewsWebActivity);
        assertEquals("http://127.0.0.1:9/mobilev2/#/NewsDetail?id=n1", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(View.GONE, tagged(page, "titleBarLayout").getVisibility());
        assertTrue((page.screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // The loading view stays visible until onPageFinished hides it.
        assertEquals(View.VISIBLE, tagged(page, "llAnim").getVisibility());
        shadowOf(page.webView).getWebViewClient().onPageFinished(page.webView, PAGE);
        assertEquals(View.GONE, tagged(page, "llAnim").getVisibility());

        View zoom = tagged(page, "rightBtn2");
        assertEquals(View.VISIBLE, zoom.getVisibility());
        // Starting from a text zoom of 100, three clicks step it to 150, then 75, then back to
        // 100, so the cycle returns to where it began.
        int[] steps = new int[3];
        for (int i = 0; i < 3; i++) {
            zoom.performClick();
            steps[i] = page.webView.getSettings().getTextZoom();
        }
        assertEquals("[150, 75, 100]", Arrays.toString(steps));

        page.screen.onBackPressed();
        assertTrue(page.screen.isFinishing());
    }

    @Test
    public void openNewWebWithFinishReplacesThePageAndShowsMyBookings() {
        Page page = Page.open("web", Page.extras(PAGE, true));
        // This handler posts AppToMyBookingEvent, finishes the current screen and starts a new
        // WebActivity with the given address and title.
        page.call("openNewWebWithFinish", "{\"param\":{\"url\":\"http://127.0.0.1:9/mobilev2/#/MyBooking\","
                + "\"title\":\"My booking\"}}");

        assertNotNull(events.last(AppToMyBookingEvent.class));
        assertTrue(page.screen.isFinishing());
        // The screen itself started the new activity, so the intent is read from the screen's
        // shadow.
        Intent next = shadowOf(page.screen).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/mobilev2/#/MyBooking", next.getStringExtra("WEB_URL"));
        assertEquals("My booking", next.getStringExtra("TITLE"));
    }

    @Test
    public void openAppSelectListSendsThePickersChoiceBackToThePage() {
        Page page = Page.open("web", Page.extras(PAGE, true));

        // The call returns null at once. The picker's choice reaches the page later, when the
        // event's callback runs, and page.answer reads it by callback id.
        assertNull(page.call("openAppSelectList", "{\"param\":{\"type\":\"City\"}}"));
        events.last(CityDiaEvent.class).function.onCallBack("Jeddah");
        assertEquals("Jeddah", page.answer("cb1"));

        page.call("openAppSelectList", "{\"param\":{\"type\":\"Category\",\"title\":\"Category\","
                + "\"source\":[{\"name\":\"Hotel\",\"key\":\"c5\"}]}}");
        CateDiaEvent picker = events.last(CateDiaEvent.class);
        assertEquals("Hotel", picker.source.get(0).name);
        picker.function.onCallBack("c5");
        // Callback ids follow call order on this page: the first picker answered as cb1 and this
        // one as cb2.
        assertEquals("c5", page.answer("cb2"));
    }
}
