/*
 * Runs MainFacAct for an operator account under Robolectric. setUp logs in, lets WelcomeActivity
 * route, opens MainFacAct and waits until the facility line is filled from the server, so every
 * test starts with the facility known. Tests click tagged tiles and read the WEB_URL of the
 * WebActivity that the app asks for, or type a visitor code into the code dialog and read the
 * answer from the dia_toast alert. Built controllers are kept and ended before the server stops.
 */
package com.vallator.mes.module_login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.StandIn;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.R;
import com.vallator.mes.module_webview.ui.WebActivity;
import com.vallator.mes.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 18-20: an operator's start reaches MainFacAct, whose home tab shows the operator's facility
 * from the server, opens its pages, and checks a visitor's code, typed there or in a page.
 */
@RunWith(RobolectricTestRunner.class)
public class MainFacActTest {

    private StandInServer server;
    private final List<ActivityController<?>> started = new ArrayList<>();
    private Activity home;
    private String web;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.logIn(server, 1, StandIn.OPERATOR, StandIn.OPERATOR_PASSWORD);
        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        home = open(MainFacAct.class);
        web = MyApplication.getWebHost();
        // Checks that the web host points at this test's server, so the WEB_URL assertions prove
        // the app used the server's settings.
        assertTrue(web.startsWith(server.url()));
        TextView city = (TextView) view(home, "fachomeCity");
        // Non-empty fachomeCity text is the sign that the facility answer has arrived.
        StandIn.idleUntil(() -> city.getText().length() > 0);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    public void showsTheFacilityAndOpensItsPages() {
        // The city line joins the facility's name and its city with a separator.
        assertEquals("Sports Hall ‧ Dammam", ((TextView) view(home, "fachomeCity")).getText().toString());
        assertEquals("Lina Hassan", ((TextView) view(home, "fachomeName")).getText().toString());

        view(home, "toAllPermints").performClick();
        assertEquals(web + "/#/CodeList", nextWebUrl());
        view(home, "toQrCode").performClick();
        assertEquals(web + "/#/ShopCode?id=m6", nextWebUrl());
    }

    @Test
    public void visitorCodeOpensThePassportOrShowsTheServersMessage() throws Exception {
        view(home, "toVerifyCode").performClick();
        Dialog codes = ShadowDialog.getLatestDialog();
        assertTrue(codes.isShowing());
        // The code 1111 is rejected with the server's message in an alert; its sure button then
        // closes both the alert and the code dialog.
        enter(codes, "1111");
        assertEquals("The code is not valid.", toastText());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();
        assertFalse(codes.isShowing());

        // the tile takes one click per 200 ms
        Thread.sleep(250);
        view(home, "toVerifyCode").performClick();
        assertTrue(codes.isShowing());
        // a fifth digit is not taken
        enter(codes, "43219");
        // Only the first four digits of 43219 are taken, so 4321 is sent and opens passport p5.
        assertEquals(web + "/#/Passport?fromCode=true&id=p5", nextWebUrl());
        assertFalse(codes.isShowing());
    }

    @Test
    public void pageAsksForTheCheckThroughMainFacAct() {
        view(home, "toAllPermints").performClick();
        Activity page = open(WebActivity.class);
        WebView webView = (WebView) view(page, "webview");
        // A jsbridge URL naming the openAppVerifyCode handler, with an empty callback id and empty
        // data, as a page would load it.
        String call = "jsbridge://call?handler=openAppVerifyCode&callbackId=&data=";

        // Passing it to the page's WebViewClient as a navigation makes the app open the code
        // dialog.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call);
        Dialog codes = ShadowDialog.getLatestDialog();
        enter(codes, "1111");
        assertEquals("The code is not valid.", toastText());
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_sure).performClick();

        // The same call shows the same dialog instance again.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, call);
        assertTrue(codes.isShowing());
        enter(codes, "4321");
        assertEquals(web + "/#/Passport?fromCode=true&id=p5", nextWebUrl());
    }

    @Test
    public void aCodeConfirmedBeforeTheFacilityIsKnownGetsTheServersAnswer() {
        // The stored base url is kept so it can be put back after the failed start.
        String url = SharedPreferencesUtils.getParam(App.getAppContext(), "url", "");
        // Port 1 on the loopback address refuses connections, so the facility fetch at startup
        // fails.
        SharedPreferencesUtils.setParam(App.getAppContext(), "url", "http://127.0.0.1:1");
        ActivityController<MainFacAct> again = Robolectric.buildActivity(MainFacAct.class).setup();
        started.add(again);
        // the facility could not be fetched
        StandIn.idleUntil(() -> ShadowToast.getLatestToast() != null);
        // Restored before the code is sent, so the check reaches the server, which answers that
        // the facility is not the operator's.
        SharedPreferencesUtils.setParam(App.getAppContext(), "url", url);
        view(again.get(), "toVerifyCode").performClick();
        enter(ShadowDialog.getLatestDialog(), "4321");
        assertEquals("This is not your facility.", toastText());
    }

    /** Starts the activity the app asked for last, which must be of the given class. */
    private <T extends Activity> T open(Class<T> type) {
        // Unlike next in MainActivityTest, this does not wait, so the start request must already
        // have been made.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private String nextWebUrl() {
        Intent[] next = new Intent[1];
        // The array lets the polling lambda keep the intent it took off the queue.
        StandIn.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(WebActivity.class.getName(), next[0].getComponent().getClassName());
        return next[0].getStringExtra("WEB_URL");
    }

    /** The text of the dia_toast dialog shown once the server has answered. */
    private static String toastText() {
        // The alert appears only after the server has answered, so the test waits for it.
        StandIn.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    /** Types the code one key at a time into the 4-box dialog and confirms. */
    private static void enter(Dialog dialog, String code) {
        // a dismissed dialog clears its boxes once its dismiss message has run
        shadowOf(Looper.getMainLooper()).idle();
        EditText field = dialog.findViewById(R.id.et_cd_code);
        for (char c : code.toCharArray()) {
            // Each setText puts a single character into the field, as one keystroke would; moving
            // the digits into the boxes is left to the dialog.
            field.setText(String.valueOf(c));
        }
        dialog.findViewById(R.id.tv_cd_confirm).performClick();
    }

    private static View view(Activity activity, String tag) {
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }
}
