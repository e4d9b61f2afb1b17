/*
 * Tests check-in paths that start from MainActivity under Robolectric. startApp logs StandIn.STAFF
 * in at the server, builds WelcomeActivity and then the MainActivity it starts. Each test then
 * feeds input: a QR bitmap through DeviceCamera.frame, an NFC tag intent through main.newIntent,
 * or a jsbridge URL into the WebView's client. Results are read from the next activity the
 * application was asked to start, from dialogs and toasts, and from the server's permit records.
 * Start intents are consumed from the application shadow by next, so each expected start must be
 * taken once and in order, and every built controller is kept for tearDown.
 */
package com.vallator.mes.module_login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.vallator.mes.StandIn;
import com.vallator.mes.camera.DeviceCamera;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Jobs 10, 11, 21: from MainActivity a QR scan or an NFC tag checks the staff member in (or out)
 * at the stand-in server, and a page changes the headcount of a permit.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * Its shadow holds the start intents and granted permissions that next, scan and
     * aDeniedCameraOpensNoScanner read.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built through startApp or open, so tearDown can take each one down.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    private StandInServer server;
    /**
     * Null until startApp runs; every test that touches main calls startApp first.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Takes each activity through pause, stop and destroy before the server is stopped.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Staff 1000000001 (account u1001) logs in and the app starts: WelcomeActivity opens MainActivity. */
    private void startApp() {
        // NFC is a normal permission: Android grants it on install
        shadowOf(app).grantPermissions(Manifest.permission.NFC);
        // The account is logged in at the server before WelcomeActivity is built, so the welcome
        // screen routes to MainActivity.
        StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        // Gives the welcome screen's routing 100 ms of looper time before open looks for the start
        // intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main = open(MainActivity.class);
    }

    @Test
    public void qrScanChecksInAndRefusalsShowTheirDialogs() throws Exception {
        startApp();
        String web = MyApplication.getWebHost();
        scan("{\"id\":\"m1\"}");
        // next consumes the WebActivity intent, so the following scan's start is the next one
        // seen.
        assertEquals(web + "/#/Passport?fromScan=true&id=p1", next(WebActivity.class).getStringExtra("WEB_URL"));
        assertEquals("CHECKED_IN", server.permit("p1").get("status").getAsString());

        // m2: the permit starts tomorrow (603)
        scan("{\"id\":\"m2\"}");
        Dialog refused = dialog("Your permit for Palm Cafe has not started yet.");
        // The red button closes the not-yet-started dialog.
        refused.findViewById(R.id.redBtn).performClick();
        assertFalse(refused.isShowing());
        // m5 needs a booking (601), m4 takes walk-ins (602)
        scan("{\"id\":\"m5\"}");
        dialog("You have no permit for Grand Hotel. Please book one on the facility page.").findViewById(R.id.redBtn).performClick();
        // Confirming the booking dialog opens the facility page for m5.
        assertEquals(web + "/#/Activity/ShopDetail?id=m5", next(WebActivity.class).getStringExtra("WEB_URL"));
        scan("{\"id\":\"m4\"}");
        dialog("You have no permit for Corner Store. Apply for a walk-in permit?").findViewById(R.id.redBtn).performClick();
        assertEquals(web + "/#/Passport?merchantId=m4&fromWorkIn=true", next(WebActivity.class).getStringExtra("WEB_URL"));
        // any other refusal is a toast of the server's message
        scan("{\"id\":\"m99\"}");
        // Polled, because the toast only appears after the server's reply.
        StandIn.idleUntil(() -> ShadowToast.showedToast("The facility does not exist."));
        // Plain text, not a facility object, gets the no-match toast.
        scan("GYM-0001");
        StandIn.idleUntil(() -> ShadowToast.showedToast("No match information found. Please scan right QR code."));
    }

    @Test
    public void aDeniedCameraOpensNoScanner() {
        startApp();
        // The first tap needs no pause, unlike scan's repeated taps.
        main.get().getWindow().getDecorView().findViewWithTag("scanBtn").performClick();
        StandIn.idleUntil(() -> shadowOf(main.get()).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
        // Consumes the system permission request intent, so the check below sees no further start.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
        main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        // One second of looper time gives a scanner start the chance to appear before asserting
        // there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void nfcTagsCheckInAndOutAndAnEmptyTagSaysSo() {
        // NFC hardware must exist and be enabled before startApp, so MainActivity can take tag
        // dispatch when it comes to the front.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true);
        startApp();
        // tags read while MainActivity is in front come to it
        assertEquals(main.get(), shadowOf(NfcAdapter.getDefaultAdapter(app)).getEnabledActivity());
        String web = MyApplication.getWebHost();

        // newIntent delivers the tag as if read with MainActivity in front; a path ending /0
        // checks in and /1 checks out, as the asserted URLs show.
        main.newIntent(tag("HP-PassportNFC://m1/0"));
        assertEquals(web + "/#/Passport?id=p1&fromNfc=checkin", next(WebActivity.class).getStringExtra("WEB_URL"));
        assertEquals("CHECKED_IN", server.permit("p1").get("status").getAsString());
        // a second check-in tag keeps the check-in
        main.newIntent(tag("HP-PassportNFC://m1/0"));
        next(WebActivity.class);
        assertEquals("CHECKED_IN", server.permit("p1").get("status").getAsString());
        // After two check-ins, the /1 tag moves the permit to CHECKED_OUT.
        main.newIntent(tag("HP-PassportNFC://m1/1"));
        assertEquals(web + "/#/Passport?id=p1&fromNfc=checkout", next(WebActivity.class).getStringExtra("WEB_URL"));
        assertEquals("CHECKED_OUT", server.permit("p1").get("status").getAsString());

        // a refusal without a code is shown whole, as by a scan
        main.newIntent(tag("HP-PassportNFC://m99/0"));
        StandIn.idleUntil(() -> ShadowToast.showedToast("The facility does not exist."));
        // A tag without NDEF content gives the empty-data toast without any server call, so the
        // assertion needs no wait.
        main.newIntent(tag(null));
        assertTrue(ShadowToast.showedToast(app.getString(com.vallator.mes.nfc.R.string.nfc_get_data_empty)));
    }

    @Test
    public void pageChangesTheHeadcountWithinItsLimits() {
        startApp();
        Bundle extras = new Bundle();
        extras.putString("WEB_URL", MyApplication.getWebHost() + "/#/Passport?id=p1");
        // IntentRouter.go with "web" starts WebActivity, which open then builds.
        IntentRouter.go(main.get(), "web", extras);
        WebView page = open(WebActivity.class).get().getWindow().getDecorView().findViewWithTag("webview");

        // "two" is not a number, so the bridge answers with Param Error.
        call(page, "openAppEditPersonDia", "{\"id\":\"p1\",\"appointmentNum\":\"two\",\"remainNum\":\"4\"}");
        assertTrue(ShadowToast.showedToast("Param Error"));

        // p1: 1 person, 4 slots left; the account has 3 dependents
        call(page, "openAppEditPersonDia", "{\"id\":\"p1\",\"appointmentNum\":\"1\",\"remainNum\":\"4\"}");
        Dialog edit = headcountDialog();
        // Starting from 1, reducing is refused at the minimum.
        click(edit, R.id.tvReduce);
        assertTrue(ShadowToast.showedToast("The headcount has reached\r\nthe minimum limit."));
        click(edit, R.id.tvAdd);
        click(edit, R.id.tvAdd);
        // Two adds go 1 to 2 to 3; the third is refused by the dependents limit, leaving 3.
        click(edit, R.id.tvAdd);
        assertTrue(ShadowToast.showedToast("The maximum allowed number of visitors is the total number of your dependents including you."));
        click(edit, R.id.redBtn);
        StandIn.idleUntil(() -> ShadowToast.showedToast("Please wait for confirmation and you will be notified in message center later."));
        // The server takes the two added people from the remaining slots: 4 - (3 - 1) = 2.
        assertEquals(3, server.permit("p1").get("appointmentNum").getAsInt());
        assertEquals(2, server.permit("p1").get("remainNum").getAsInt());
        // After two seconds the page is told to refresh through javascript:updateEditPerson().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("javascript:updateEditPerson()", shadowOf(page).getLastLoadedUrl());

        // one slot left: the second "+" is refused
        call(page, "openAppEditPersonDia", "{\"id\":\"p2\",\"appointmentNum\":\"1\",\"remainNum\":\"1\"}");
        Dialog slots = headcountDialog();
        click(slots, R.id.tvAdd);
        click(slots, R.id.tvAdd);
        assertTrue(ShadowToast.showedToast("The headcount has reached\r\nthe maximum limit."));
        // With one slot left, the first add goes 1 to 2 and the second is refused, so the count
        // shows 2.
        assertEquals("2", ((TextView) slots.findViewById(R.id.tvPerpleNum)).getText().toString());
    }

    // ---- helpers

    /** Taps the home tab's scan button and holds a QR code of text in front of the camera. */
    private void scan(String text) throws Exception {
        // the button takes one tap per 200 ms
        Thread.sleep(250);
        // Read before the tap: once granted by an earlier scan, the permission stays and later
        // scans skip the request.
        boolean ask = app.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED;
        main.get().getWindow().getDecorView().findViewWithTag("scanBtn").performClick();
        if (ask) {
            // the user allows the camera
            StandIn.idleUntil(() -> shadowOf(main.get()).getLastRequestedPermission() != null);
            ShadowActivity.PermissionsRequest request = shadowOf(main.get()).getLastRequestedPermission();
            assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
            // the system's permission dialog
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());
            // Granting in the shadow and then delivering the result mirrors the user allowing the
            // camera.
            shadowOf(app).grantPermissions(request.requestedPermissions);
            main.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        Activity scanner = open(CameraScanActivity.class).get();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        // Pixel i maps to x = i % 240 and y = i / 240 in row-major order; for example i = 241
        // gives (1, 1).
        int[] pixels = new int[240 * 240];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = code.get(i % 240, i / 240) ? Color.BLACK : Color.WHITE;
        }
        // The frame is handed to the camera, and the scanner must finish once it decodes the code.
        DeviceCamera.frame(Bitmap.createBitmap(pixels, 240, 240, Bitmap.Config.ARGB_8888));
        assertTrue(scanner.isFinishing());
    }

    /** The intent Android delivers for a tag held to the phone: text content, or none. */
    private static Intent tag(String content) {
        Bundle ndef = new Bundle();
        // The NDEF technology of the mock tag needs these extras in its bundle.
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        // With no content, the tag offers only NFC_A, so it has no NDEF technology at all.
        Tag tag = content == null
                ? Tag.createMockTag(new byte[]{4, 1, 2, 3}, new int[]{TagTechnology.NFC_A}, new Bundle[]{new Bundle()}, 0)
                : Tag.createMockTag(new byte[]{4, 1, 2, 3}, new int[]{TagTechnology.NFC_A, TagTechnology.NDEF},
                new Bundle[]{new Bundle(), ndef}, 0);
        Intent intent = new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        if (content != null) {
            // NDEF messages are attached only when there is content, as one English text record.
            intent.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES,
                    new NdefMessage[]{new NdefMessage(NdefRecord.createTextRecord("en", content))});
        }
        return intent;
    }

    /** The page calls a bridge handler with {"param": "<json>"}, as assets/bridge.js sends it. */
    private static void call(WebView page, String handler, String param) {
        // quote turns the parameter JSON into a JSON string value, so it nests inside the data
        // object.
        String data = "{\"param\":" + org.json.JSONObject.quote(param) + "}";
        // Calling the client directly stands for the page navigating to the jsbridge URL, as
        // bridge.js does, with callback id cb1.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "jsbridge://call?handler=" + handler + "&callbackId=cb1&data=" + Uri.encode(data));
        // Runs the work the handler posted, such as the dialog or toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog headcountDialog() {
        // A showing dialog that has tvPerpleNum tells the headcount dialog apart from other
        // dialogs.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvPerpleNum) != null);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Idling after each click lets the resulting toast or count update run before the next
        // check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the shown dialog with this message. */
    private static Dialog dialog(String message) {
        // Requires the dialog to be showing with this exact message, so a stale earlier dialog is
        // not returned.
        StandIn.idleUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.msgText) != null
                    && message.equals(((TextView) d.findViewById(R.id.msgText)).getText().toString());
        });
        return ShadowDialog.getLatestDialog();
    }

    /** Starts the activity the app asked for last, which must be of the given class. */
    private <T extends Activity> ActivityController<T> open(Class<T> type) {
        // next takes the matching start intent, and the built controller is kept for tearDown.
        ActivityController<T> controller = Robolectric.buildActivity(type, next(type)).setup();
        started.add(controller);
        return controller;
    }

    private Intent next(Class<? extends Activity> type) {
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent; each poll consumes one start, so
        // the first non-null one is the one checked against the class.
        StandIn.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }
}
