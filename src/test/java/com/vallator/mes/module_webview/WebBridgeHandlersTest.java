/*
 * Runs every test twice, once for the "web" route and once for "newsweb", so each bridge handler
 * is checked on both screens. Each test opens a screen with Page.open, calls a handler by name
 * through page.call with the JSON text a page would send, and then checks what the handler left
 * behind. The results are read from shared preferences, the shadow application's queue of started
 * intents, the app's DAO, the shown dialogs, the shadow DownloadManager and the events posted on
 * the default EventBus. The events listener is registered before each test and unregistered after
 * it, so it only holds events posted during that test.
 */
package com.vallator.mes.module_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.ImageView;

import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.StandIn;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.NetworkDataEntity;
import com.vallator.mes.middleware.model.bean.OpenVerCodeEvent;
import com.vallator.mes.middleware.model.event.AppToMyBookingEvent;
import com.vallator.mes.middleware.model.event.EditPersonJSEvent;
import com.vallator.mes.middleware.model.event.LoginValidEvent;
import com.vallator.mes.module_webview.ui.NewsWebActivity;
import com.vallator.mes.module_webview.ui.WebActivity;
import com.vallator.mes.standin.StandInServer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

/**
 * Jobs 27-30: each bridge handler both web screens register, called as a page calls it, does its
 * work; a long-pressed image is saved and a download link goes to the system's download manager.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebBridgeHandlersTest {

    /**
     * The "{0}" name labels each run with its route string, and each one-element row is passed to
     * the constructor as that route.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> routes() {
        return Arrays.asList(new Object[][]{{"web"}, {"newsweb"}});
    }

    private static final String PAGE = "http://127.0.0.1:9/mobilev2/#/Passport";

    private final String route;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Collects the events that handlers post, so a test can read the latest one of a type with
     * events.last.
     */
    private final Page.Events events = new Page.Events();

    public WebBridgeHandlersTest(String route) {
        this.route = route;
    }

    @Before
    public void listen() {
        // Registering before the page opens means events posted during page.call are already
        // recorded when the test reads them.
        EventBus.getDefault().register(events);
    }

    @After
    public void stopListening() {
        // EventBus.getDefault() is a process-wide singleton, so without unregistering, a finished
        // test's listener would keep receiving events from later runs.
        EventBus.getDefault().unregister(events);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls give the started
     * intents in start order, and null once none are left.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void pageGetsTheUserWithTokenAndTheCities() throws Exception {
        // The server is stopped in the finally block, so a failed assertion does not leave it
        // running for the next run.
        StandInServer server = StandIn.start();
        try {
            StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
            // getAppCity answers "HomeCity" from the CITY preference and "BookingCity" from
            // BOOKINGCITY, as the assertions below show.
            SharedPreferencesUtils.setParam(app, "CITY", "Jeddah");
            SharedPreferencesUtils.setParam(app, "BOOKINGCITY", "Riyadh");
            // The page is on the app's own web host; getUserInfo answers only such pages, as the
            // null result for the other host below shows.
            Page page = Page.open(route, Page.extras(MyApplication.getWebHost() + "/#/Passport", true));

            // getUserInfo returns JSON text. It carries the same "Bearer " token that
            // MyApplication holds and never includes the password.
            JSONObject user = new JSONObject(page.call("getUserInfo", ""));
            assertEquals(StandIn.STAFF, user.getString("userName"));
            assertEquals("Sara Ahmed", user.getString("staffName"));
            assertTrue(user.getString("token").startsWith("Bearer "));
            assertEquals(MyApplication.getToken(), user.getString("token"));
            assertFalse(user.has("password"));

            assertEquals("Jeddah", page.call("getAppCity", "{\"param\":\"HomeCity\"}"));
            assertEquals("Riyadh", page.call("getAppCity", "{\"param\":\"BookingCity\"}"));

            // a page of another host, such as a linked news site, is not given the user
            assertNull(Page.open(route, Page.extras("https://news.example/story", true)).call("getUserInfo", ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void loginAgainKeepsTheMessageAndLogsOut() {
        Page page = Page.open(route, Page.extras(PAGE, true));
        // loginAgain stores msg under ERROR_MSG, posts a LoginValidEvent whose isLoginValid is
        // true, and finishes the screen.
        page.call("loginAgain", "{\"msg\":\"Your session has expired\"}");

        assertEquals("Your session has expired", SharedPreferencesUtils.getParam(app, "ERROR_MSG", ""));
        assertTrue(events.last(LoginValidEvent.class).isLoginValid());
        assertTrue(page.screen.isFinishing());
    }

    @Test
    public void openNewWebOpensThePageInTheScreenItAsksFor() {
        Page page = Page.open(route, Page.extras(PAGE, true));

        // needAppBar false becomes HAS_TITLE false. The default passed to getBooleanExtra is true,
        // so the assertion only passes if the extra was really set.
        page.call("openNewWeb", "{\"param\":{\"url\":\"http://127.0.0.1:9/mobilev2/#/Activity/ShopDetail?id=m1\","
                + "\"title\":\"Shop\",\"needAppBar\":false}}");
        Intent next = nextStarted();
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/mobilev2/#/Activity/ShopDetail?id=m1", next.getStringExtra("WEB_URL"));
        assertEquals("Shop", next.getStringExtra("TITLE"));
        assertFalse(next.getBooleanExtra("HAS_TITLE", true));

        // A NewsDetail address with needZoom true opens NewsWebActivity with ZOOM set. needAppBar
        // is absent here, yet HAS_TITLE reads true against a false default, so a missing
        // needAppBar means a title bar is shown.
        page.call("openNewWeb", "{\"param\":{\"url\":\"http://127.0.0.1:9/mobilev2/#/NewsDetail?id=n2\","
                + "\"title\":\"\",\"needZoom\":true}}");
        next = nextStarted();
        assertEquals(NewsWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ZOOM", false));
        assertTrue(next.getBooleanExtra("HAS_TITLE", false));
        // Unlike a loginAgain or agree call, opening another page leaves the calling screen open.
        assertFalse(page.screen.isFinishing());
    }

    @Test
    public void phoneClipboardMapBrowserAndMailHandlers() {
        // The permission is granted before the call, so callForNumber starts ACTION_CALL at once
        // instead of asking for it.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        Page page = Page.open(route, Page.extras(PAGE, true));

        // Each of these handlers takes its value from "param". The number becomes a tel: URI and
        // the address a mailto: URI, while the geo and http strings are used as they are.
        page.call("copyToClipboard", "{\"param\":\"PERMIT-42\"}");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("PERMIT-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        page.call("callForNumber", "{\"param\":\"8001234567\"}");
        Intent call = nextStarted();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:8001234567", call.getDataString());

        page.call("mapUrl", "{\"param\":\"geo:24.71,46.67\"}");
        Intent map = nextStarted();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("geo:24.71,46.67", map.getDataString());

        page.call("openInBrowser", "{\"param\":\"http://127.0.0.1:9/guide\"}");
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9/guide", browser.getDataString());

        page.call("email", "{\"param\":\"helpdesk@mail.example\"}");
        Intent mail = nextStarted();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:helpdesk@mail.example", mail.getDataString());
    }

    @Test
    public void aMapLinkWithoutAddressOrMapAppStartsNothing() {
        Page page = Page.open(route, Page.extras(PAGE, true));
        // With checkActivities on, Robolectric's startActivity throws ActivityNotFoundException
        // when no activity resolves the intent. The map call below must therefore cope with that
        // failure without finishing the screen.
        shadowOf(app).checkActivities(true);
        // "{}" has no param, so nothing is started for it.
        page.call("mapUrl", "{}");
        page.call("mapUrl", "{\"param\":\"geo:24.71,46.67\"}");
        assertNull(nextStarted());
        assertFalse(page.screen.isFinishing());
    }

    @Test
    public void aDeniedPhonePermissionCallsNobody() {
        Page page = Page.open(route, Page.extras(PAGE, true));
        page.call("callForNumber", "{\"param\":\"8001234567\"}");
        // No permission was granted here, so the call asked for one. The test answers that request
        // with PERMISSION_DENIED for every permission it named.
        ShadowActivity.PermissionsRequest request = shadowOf(page.screen).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        page.screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        StandIn.idleUntil(() -> true);
        Intent next;
        // This drains every remaining started intent. Other intents are allowed, but none may be a
        // call.
        while ((next = nextStarted()) != null) {
            assertFalse(Intent.ACTION_CALL.equals(next.getAction()));
        }
    }

    @Test
    public void appLogIsStoredAgreeIsKeptAndExitAppClosesTheApp() {
        Page page = Page.open(route, Page.extras(PAGE, true));
        // param holds JSON text inside JSON, hence the double escaping. The handler parses that
        // inner text into a NetworkDataEntity row whose uuid and response are checked below.
        page.call("appLog", "{\"param\":\"{\\\"uuid\\\":\\\"u-7\\\",\\\"url\\\":\\\"/userpassport/recent\\\","
                + "\\\"response\\\":200}\"}");
        NetworkDataEntity row = MyApplication.dao().getNetworkDataEntityDao().loadAll().get(0);
        assertEquals("u-7", row.getUuid());
        assertEquals(200, row.getResponse());

        // agree stores AGREE_TAG as true and closes the screen.
        page.call("agree", "");
        assertTrue(SharedPreferencesUtils.getParam(app, "AGREE_TAG", false));
        assertTrue(page.screen.isFinishing());

        Page other = Page.open(route, Page.extras(PAGE, true));
        // exitApp finishes both this screen and page.from, the activity that opened it.
        other.call("exitApp", "");
        assertTrue(other.screen.isFinishing());
        assertTrue(other.from.isFinishing());
    }

    @Test
    public void bookingVerifyCodeAndHeadcountCallsReachTheApp() {
        Page page = Page.open(route, Page.extras(PAGE, true));

        // toAppMyBooking gives the page no answer and only posts its event.
        assertNull(page.call("toAppMyBooking", ""));
        events.last(AppToMyBookingEvent.class);

        page.call("openAppVerifyCode", "");
        events.last(OpenVerCodeEvent.class);
        // The verify-code handler shows a dialog, and it is the latest one created.
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        assertTrue(codeDialog.isShowing());

        // The inner JSON's id, appointmentNum and remainNum reach EditPersonJSEvent as strings.
        page.call("openAppEditPersonDia", "{\"param\":\"{\\\"id\\\":\\\"p1\\\",\\\"appointmentNum\\\":\\\"2\\\","
                + "\\\"remainNum\\\":\\\"3\\\"}\"}");
        EditPersonJSEvent edit = events.last(EditPersonJSEvent.class);
        assertEquals("p1", edit.id);
        assertEquals("2", edit.appointmentNum);
        assertEquals("3", edit.remainNum);
    }

    @Test
    public void longPressedImageIsSavedToDownloads() {
        Page page = Page.open(route, Page.extras(PAGE, true));
        // The hit-test result must be set before the long click, because the long-click listener
        // reads it to learn that an image was pressed and what its address is.
        shadowOf(page.webView).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "http://127.0.0.1:9/files/code.png"));
        shadowOf(page.webView).getOnLongClickListener().onLongClick(page.webView);

        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        // The download button queues a DownloadManager request for the image address, with a file
        // name matching Health_*.png, and closes the dialog.
        share.findViewById(R.id.ll_dia_download).performClick();

        DownloadManager.Request saved = shadowDownloads().getRequest(0);
        assertEquals("http://127.0.0.1:9/files/code.png", shadowOf(saved).getUri().toString());
        assertTrue(shadowOf(saved).getDestination().getLastPathSegment().matches("Health_.*\\.png"));
        assertFalse(share.isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void longPressedQrPictureSharesItsAddress() throws Exception {
        // Each i gives x = i % 200 and y = i / 200; for example, i = 201 gives pixel (1, 1). Set
        // modules become black and all other pixels white.
        BitMatrix code = new QRCodeWriter().encode("http://127.0.0.1:9/#/ShopDetail?id=7", BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 200 * 200; i++) {
            picture.setPixel(i % 200, i / 200, code.get(i % 200, i / 200) ? Color.BLACK : Color.WHITE);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        Page page = Page.open(route, Page.extras(PAGE, true));
        shadowOf(page.webView).setHitTestResult(org.robolectric.shadows.ShadowWebView.createHitTestResult(
                WebView.HitTestResult.IMAGE_TYPE, "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray())));
        shadowOf(page.webView).getOnLongClickListener().onLongClick(page.webView);

        // Glide loads the picture, and the share button opens the address its QR code holds
        Dialog share = ShadowDialog.getLatestDialog();
        ImageView shown = share.findViewById(R.id.siv_dia);
        // The picture loads asynchronously, so the test waits until the dialog's image view has a
        // drawable before pressing share.
        StandIn.idleUntil(() -> shown.getDrawable() != null);
        share.findViewById(R.id.ll_dia_share).performClick();
        Intent browser = nextStarted();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:9/#/ShopDetail?id=7", browser.getDataString());
    }

    @Test
    public void downloadLinkIsHandedToTheSystemDownloadManager() {
        Page page = Page.open(route, Page.extras(PAGE, true));
        // The arguments are the address, user agent, content disposition, MIME type and length.
        // The saved file name "permit.pdf" comes from the filename in the content disposition.
        shadowOf(page.webView).getDownloadListener().onDownloadStart("http://127.0.0.1:9/files/permit.pdf",
                "Mozilla/5.0", "attachment; filename=\"permit.pdf\"", "application/pdf", 1024);

        // A single download only queues exactly one request.
        assertEquals(1, shadowDownloads().getRequestCount());
        DownloadManager.Request request = shadowDownloads().getRequest(0);
        assertEquals("http://127.0.0.1:9/files/permit.pdf", shadowOf(request).getUri().toString());
        assertEquals("application/pdf", shadowOf(request).getMimeType().toString());
        assertEquals("permit.pdf", shadowOf(request).getDestination().getLastPathSegment());
    }

    private ShadowDownloadManager shadowDownloads() {
        return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
    }
}
