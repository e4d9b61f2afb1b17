/*
 * Runs MainActivity against a local HTTP server after a staff login, first with the server
 * reporting the app's own version and then with 1.0.2. Only the second activity may show the
 * update dialog, found through Robolectric's record of shown dialogs. The dialog's content is
 * measured at 300 x 170 dp to check that its message text is not cut off. Clicking its red button
 * must close it and start a browsable VIEW intent to the server's APK address. Every controller
 * started is kept so tearDown can take each activity through pause, stop and destroy before the
 * server stops.
 */
package com.vallator.mes.middleware.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallator.mes.StandIn;
import com.vallator.mes.middleware.R;
import com.vallator.mes.module_login.ui.MainActivity;
import com.vallator.mes.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Job 31: MainActivity's start asks the server for the latest version; only a newer one shows
 * the update dialog, whose whole message fits above its buttons and whose button hands the
 * download address to the browser.
 */
@RunWith(RobolectricTestRunner.class)
public class BuildVersionControllerTest {

    private StandInServer server;
    /**
     * Filled by start(); tearDown walks this list, so every activity a test opens is torn down.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void onlyANewerVersionOffersTheDownload() throws Exception {
        server = StandIn.start();
        // MainActivity is started only after a staff login on the server.
        StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);

        // the server's version is the app's own (1.0.1)
        MainActivity same = start();
        // Waiting for the version request before raising the version makes the first start ask
        // while the server still reports the equal version.
        StandIn.idleUntil(() -> server.requests().contains("POST /healthcode/app/lastversion"));

        server.setAppVersion("1.0.2");
        MainActivity newer = start();
        StandIn.idleUntil(() -> updateDialog(newer) != null);
        Dialog dialog = updateDialog(newer);
        assertTrue(((TextView) dialog.findViewById(R.id.msgText)).getText().toString().endsWith("Version：1.0.2"));
        // This is checked only after the newer dialog has appeared, which gives the first
        // activity's answer time to arrive.
        assertNull("no dialog for an equal version", updateDialog(same));

        // the message, version line included, fits above the buttons in the 300 x 170 dp window
        float dp = newer.getResources().getDisplayMetrics().density;
        // The first child of the dialog's content frame is the root of the dialog's own layout.
        View card = ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // EXACTLY forces the window size in pixels: at density 2.0 that is 600 x 340.
        card.measure(MeasureSpec.makeMeasureSpec((int) (300 * dp), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec((int) (170 * dp), MeasureSpec.EXACTLY));
        // Layout assigns each child its real height, which the check below reads.
        card.layout(0, 0, card.getMeasuredWidth(), card.getMeasuredHeight());
        TextView message = dialog.findViewById(R.id.msgText);
        // The text layout's height is the whole message; if it exceeds the view's height, the
        // bottom lines, version line included, are cut off.
        assertTrue(message.getLayout().getHeight() <= message.getHeight());

        dialog.findViewById(R.id.redBtn).performClick();
        assertFalse(dialog.isShowing());
        Intent browser = shadowOf(newer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        // The download address is the server's base URL followed by /app/HealthPassport.apk.
        assertEquals(server.url() + "/app/HealthPassport.apk", browser.getDataString());
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        started.add(controller);
        return controller.get();
    }

    /** The update dialog (the one with a "Later" button) the activity shows, if any. */
    private static Dialog updateDialog(Activity owner) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The dialog's context wraps the activity, so its base context picks this activity's
            // dialogs; grayBtn singles out the update dialog from any other.
            if (dialog.isShowing() && ((ContextWrapper) dialog.getContext()).getBaseContext() == owner && dialog.findViewById(R.id.grayBtn) != null) {
                return dialog;
            }
        }
        // Null when the activity shows no update dialog.
        return null;
    }
}
