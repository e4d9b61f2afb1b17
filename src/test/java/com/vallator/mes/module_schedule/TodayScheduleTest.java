/*
 * Tests the today's-permits screens: TodayScheduleNewActivity, reached through the
 * "TODAY_SCHEDULES" route, and TodayScheduleActivity, opened directly, both against a StandIn
 * server. Each test logs in and builds a CodeEntity that travels as the "CODE_ENTITY" extra. It
 * opens screens through open(), which records their controllers, then waits for rows and drives
 * clicks, dialogs or the screens' result callbacks directly. The assertions cover the QR code's
 * colours and text, the countdown, cancel and headcount changes on the server, request counts, and
 * which of the head, list and no-data views is shown. stop() destroys every recorded screen before
 * stopping the server.
 */
package com.vallator.mes.module_schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vallator.mes.StandIn;
import com.vallator.mes.middleware.constant.CodeColor;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CodeEntity;
import com.vallator.mes.module_schedule.model.bean.ScheduleListEntity;
import com.vallator.mes.module_schedule.ui.TodayScheduleActivity;
import com.vallator.mes.module_schedule.ui.TodayScheduleNewActivity;
import com.vallator.mes.module_schedule.ui.adapter.TodayScheduleAdapter;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Jobs 23-26: today's permits with the QR code, cancel, headcount, the legacy list, against the
 * stand-in server (staff 1000000001 holds p1 at City Gym and p5 at Sports Hall today).
 */
@RunWith(RobolectricTestRunner.class)
public class TodayScheduleTest {

    private StandInServer server;
    private CodeEntity code;
    /**
     * Every controller built by open(), so stop() can destroy each screen and its timers whatever
     * the test opened.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        AccountInfo account = StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
        // The decoded QR text must carry exactly these two fields, healthCode and staffName.
        code = new CodeEntity();
        code.healthCode = 1;
        code.staffName = account.staffName;
    }

    @After
    public void stop() {
        // the screens' countdowns end with them, not in the next test
        for (ActivityController<?> screen : opened) {
            screen.destroy();
        }
        // Runs the callbacks that destruction posted before the server goes away.
        shadowOf(Looper.getMainLooper()).idle();
        server.stop();
    }

    @Test
    public void routeShowsCodeCountdownAndPermitsThenCancelsAfterConfirm() throws Exception {
        Activity screen = openByRoute();
        ImageView qr = screen.getWindow().getDecorView().findViewWithTag("todayScheduleCode");
        // decode() first requires exactly the yellow and white colours, then returns the QR
        // payload, which must be the JSON of code.
        assertEquals("{\"healthCode\":1,\"staffName\":\"Sara Ahmed\"}", decode(qr));

        // ongoing p1 (00:00-23:59): its window and a countdown that ticks every second
        StandIn.idleUntil(() -> "00:00-23:59".equals(text(screen, "todayScheduleDate")));
        assertEquals("City Gym", text(screen, "todayScheduleStaffName"));
        String left = text(screen, "todayScheduleTime");
        assertTrue(left, left.matches("\\d\\d:\\d\\d:\\d\\d") && !left.equals("00:00:00"));
        // A change in the text proves the countdown is ticking, not a one-off value.
        StandIn.idleUntil(() -> !left.equals(text(screen, "todayScheduleTime")));

        // Waits for two adapter items and two laid-out rows, so row() can find both merchants.
        RecyclerView list = rows(screen, 2);
        View p1 = row(list, "City Gym");
        View p5 = row(list, "Sports Hall");
        // p1 has no booking code and shows the headcount edit icon; p5, which has code 4321, hides
        // it.
        assertEquals("Booking Code: None", text(p1, "tvHour"));
        assertEquals(View.VISIBLE, p1.findViewWithTag("ivPeopleEdit").getVisibility());
        assertEquals("Booking Code: 4321", text(p5, "tvHour"));
        assertEquals(View.GONE, p5.findViewWithTag("ivPeopleEdit").getVisibility());
        assertEquals(View.VISIBLE, p1.findViewWithTag("btnCancel").getVisibility());

        // cancel asks first; "Cancel" keeps the permit
        p1.findViewWithTag("btnCancel").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel the permit?", ((TextView) confirm.findViewById(R.id.msgText)).getText().toString());
        // grayBtn dismisses without cancelling, so p1 stays BOOKED on the server.
        confirm.findViewById(R.id.grayBtn).performClick();
        assertEquals("BOOKED", server.permit("p1").get("status").getAsString());

        // The row is found again by merchant name, so the click reaches the view that shows City
        // Gym now.
        row(list, "City Gym").findViewWithTag("btnCancel").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.redBtn).performClick();
        // After the cancel the list is reloaded with only p5 left.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("CANCELLED", server.permit("p1").get("status").getAsString());
        assertEquals("BOOKED", server.permit("p5").get("status").getAsString());

        // the refresh button reloads from the server
        int loads = count("/userpassport/applist");
        int ongoing = count("/userpassport/ongoing");
        screen.getWindow().getDecorView().findViewWithTag("rightBtn").performClick();
        StandIn.idleUntil(() -> count("/userpassport/applist") == loads + 1 && count("/userpassport/ongoing") == ongoing + 1);
    }

    @Test
    public void headcountDialogKeepsWithinDependentsSlotsAndOne() throws Exception {
        Activity screen = openByRoute();
        RecyclerView list = rows(screen, 2);
        row(list, "City Gym").findViewWithTag("ivPeopleEdit").performClick();
        // Waits until the latest dialog is the headcount one, recognised by its tvPerpleNum view.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvPerpleNum) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The four slots come from p1's remainNum on the server.
        assertEquals("4 slot(s) left for your permit time. Please confirm the total headcount for this permit:",
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        TextView num = dialog.findViewById(R.id.tvPerpleNum);
        TextView add = dialog.findViewById(R.id.tvAdd);
        TextView reduce = dialog.findViewById(R.id.tvReduce);
        // The gray text colour is how the dialog marks a button that cannot act.
        int gray = screen.getResources().getColor(R.color.gray);

        // The count starts at 1 with "-" gray, and clicking "-" leaves it at 1, the floor.
        assertEquals("1", num.getText().toString());
        assertEquals(gray, reduce.getCurrentTextColor());
        reduce.performClick();
        assertEquals("1", num.getText().toString());
        // dependents (3) cap before the slots (1 + 4)
        for (int i = 0; i < 4; i++) {
            add.performClick();
        }
        assertEquals("3", num.getText().toString());
        assertEquals(gray, add.getCurrentTextColor());
        reduce.performClick();
        // One click down, to 2, makes "+" usable again.
        assertNotEquals(gray, add.getCurrentTextColor());

        int loads = count("/userpassport/applist");
        dialog.findViewById(R.id.redBtn).performClick();
        // Confirming sends 2; remainNum goes from 4 to 3 because the headcount rose by one, from 1
        // to 2.
        StandIn.idleUntil(() -> server.permit("p1").get("appointmentNum").getAsInt() == 2
                && "Headcount: 2 Persons".equals(text(row(list, "City Gym"), "tvPeople")));
        assertEquals(3, server.permit("p1").get("remainNum").getAsInt());
        // reloaded at once, and again two seconds later
        assertEquals(loads + 1, count("/userpassport/applist"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        StandIn.idleUntil(() -> count("/userpassport/applist") == loads + 2);

        // no slots left (as the server sends a full time slot): "+" stays put
        ScheduleEntity p1 = ((TodayScheduleAdapter) list.getAdapter()).getItem(0);
        p1.remainNum = 0;
        row(list, "City Gym").findViewWithTag("ivPeopleEdit").performClick();
        // Waits for a new dialog rather than the one already confirmed.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog second = ShadowDialog.getLatestDialog();
        TextView add2 = second.findViewById(R.id.tvAdd);
        assertEquals(gray, add2.getCurrentTextColor());
        add2.performClick();
        // "+" is gray and the count stays at 2, p1's current headcount.
        assertEquals("2", ((TextView) second.findViewById(R.id.tvPerpleNum)).getText().toString());
    }

    @Test
    public void legacyListPagesOnPullAndCancelsOnAnyRowButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayScheduleActivity.class);
        // The legacy screen takes CODE_ENTITY straight from the intent, without the route.
        intent.putExtra("CODE_ENTITY", code);
        Activity screen = open(TodayScheduleActivity.class, intent);
        assertEquals("Sara Ahmed", text(screen, "todayScheduleStaffName"));
        RecyclerView list = rows(screen, 2);
        int loads = count("/userpassport/applist");

        // pull down: page 1 again
        View ptr = screen.getWindow().getDecorView().findViewWithTag("refreshFrameLayout");
        // Manual pull-down on the pull-to-refresh frame: DOWN at y 50, MOVE in 30 px steps to 350,
        // then UP; every event has the same timestamp.
        long t = android.os.SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 350; y += 30) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 350, 0));
        StandIn.idleUntil(() -> count("/userpassport/applist") == loads + 1);
        // Waits for the reloaded rows to be laid out again before clicking.
        rows(screen, 2);

        // the headcount icon cancels too, without asking
        row(list, "City Gym").findViewWithTag("ivPeopleEdit").performClick();
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("CANCELLED", server.permit("p1").get("status").getAsString());
        // findRow returns null rather than failing, so it can check that the row is gone.
        assertNull(findRow(list, "City Gym"));
    }

    @Test
    public void bothScreensOpenGrayWithoutCodeEntity() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayScheduleActivity.class);
        Activity legacy = open(TodayScheduleActivity.class, intent);
        // The same intent, still without CODE_ENTITY, is retargeted to the new screen.
        intent.setClass(RuntimeEnvironment.getApplication(), TodayScheduleNewActivity.class);
        Activity screen = open(TodayScheduleNewActivity.class, intent);
        for (Activity a : new Activity[] {legacy, screen}) {
            rows(a, 2);
            View layout = a.getWindow().getDecorView().findViewWithTag("todayScheduleCodeLayout");
            // getCreatedFromResId tells which drawable resource the code area's background was
            // built from.
            assertEquals(R.drawable.sh_home_code_gray, shadowOf(layout.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void noDataViewGivesWayToAnOngoingPermitAndToPermits() {
        ScheduleListEntity none = new ScheduleListEntity();
        // An empty records list, the no-data answer passed to the screens' callbacks directly.
        none.records = new ArrayList<>();
        TodayScheduleNewActivity screen = (TodayScheduleNewActivity) openByRoute();
        StandIn.idleUntil(() -> "00:00-23:59".equals(text(screen, "todayScheduleDate")));
        ScheduleListEntity some = new ScheduleListEntity();
        TodayScheduleAdapter adapter = (TodayScheduleAdapter) rows(screen, 2).getAdapter();
        // Reuses the two loaded items as a non-empty answer.
        some.records = new ArrayList<>(Arrays.asList(adapter.getItem(0), adapter.getItem(1)));
        // an ongoing permit and an empty list: the permit stays in view
        screen.getTodayScheduleSuccess(none);
        assertEquals(View.VISIBLE, visibility(screen, "llHead"));
        assertEquals(View.GONE, visibility(screen, "llNoData"));

        // no data, then permits
        screen.getOngoingFailed("You do not have ongoing Permit.");
        screen.getTodayScheduleSuccess(none);
        assertEquals(View.VISIBLE, visibility(screen, "llNoData"));
        screen.getTodayScheduleSuccess(some);
        assertEquals(View.VISIBLE, visibility(screen, "llRecycler"));
        assertEquals(View.GONE, visibility(screen, "llNoData"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayScheduleActivity.class);
        intent.putExtra("CODE_ENTITY", code);
        TodayScheduleActivity legacy = open(TodayScheduleActivity.class, intent);
        rows(legacy, 2);
        // The legacy screen is given no ongoing permit before the same two answers.
        legacy.getOngoingSuccess(null);
        legacy.getTodayScheduleSuccess(none);
        assertEquals(View.VISIBLE, visibility(legacy, "llNoData"));
        legacy.getTodayScheduleSuccess(some);
        assertEquals(View.VISIBLE, visibility(legacy, "llHead"));
        assertEquals(View.VISIBLE, visibility(legacy, "llRecycler"));
        assertEquals(View.GONE, visibility(legacy, "llNoData"));
    }

    @Test
    public void countdownsStopAtZeroOnceTheEndPasses() throws Exception {
        TodayScheduleNewActivity screen = (TodayScheduleNewActivity) openByRoute();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayScheduleActivity.class);
        intent.putExtra("CODE_ENTITY", code);
        TodayScheduleActivity legacy = open(TodayScheduleActivity.class, intent);
        StandIn.idleUntil(() -> "00:00-23:59".equals(text(screen, "todayScheduleDate"))
                && "00:00-23:59".equals(text(legacy, "todayScheduleDate")));
        // the permit is reloaded once it has ended, while a tick is still pending
        ScheduleEntity ended = new ScheduleEntity();
        ended.startTime = "00:00";
        ended.endTime = "00:00";
        screen.getOngoingSuccess(ended);
        legacy.getOngoingSuccess(ended);
        // A real sleep lets wall-clock time pass the queued one-second tick; idle() then runs it,
        // and both countdowns must read exactly 00:00:00.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:00", text(screen, "todayScheduleTime"));
        assertEquals("00:00:00", text(legacy, "todayScheduleTime"));
    }

    @Test
    public void reboundRowsShowTheirOwnCancelWeekdayAndPicture() {
        Activity screen = openByRoute();
        RecyclerView list = rows(screen, 2);
        TodayScheduleAdapter adapter = (TodayScheduleAdapter) list.getAdapter();
        // An end time of 00:00 makes p1 ended, and after rebinding its cancel button is hidden.
        adapter.getItem(0).endTime = "00:00";
        rebind(list);
        assertEquals(View.GONE, row(list, "City Gym").findViewWithTag("btnCancel").getVisibility());
        ImageView picture = row(list, "City Gym").findViewById(R.id.itemSchedulePermitCode);
        // Glide loads a 4x4 bitmap into p1's picture, so it can be checked later that rebinding
        // clears it.
        Glide.with(screen).load(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).into(picture);
        StandIn.idleUntil(() -> picture.getDrawable() != null);

        // p1 valid again but with no date; p5 on a Sunday; neither has a picture
        adapter.getItem(0).endTime = "23:59";
        adapter.getItem(0).appointmentDate = null;
        // clear() zeroes the time fields, so this is local midnight on a Sunday; appointmentDate
        // takes epoch milliseconds as a string.
        Calendar sunday = Calendar.getInstance();
        sunday.clear();
        sunday.set(2026, Calendar.JANUARY, 4);
        adapter.getItem(1).appointmentDate = String.valueOf(sunday.getTimeInMillis());
        rebind(list);
        assertEquals(View.VISIBLE, row(list, "City Gym").findViewWithTag("btnCancel").getVisibility());
        assertEquals(View.VISIBLE, row(list, "Sports Hall").findViewWithTag("btnCancel").getVisibility());
        assertEquals("Sun", text(row(list, "Sports Hall"), "week"));
        // The row view keeps the same ImageView, and rebinding an item with no picture empties it.
        assertNull(picture.getDrawable());
    }

    private static void rebind(RecyclerView list) {
        list.getAdapter().notifyDataSetChanged();
        // Gives the RecyclerView 100 ms of looper time to rebind and lay out its rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int visibility(Activity screen, String tag) {
        return screen.getWindow().getDecorView().findViewWithTag(tag).getVisibility();
    }

    private Activity openByRoute() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CODE_ENTITY", code);
        // The route starts the next screen from a plain Activity; Robolectric records the intent,
        // which must name TodayScheduleNewActivity.
        IntentRouter.go(caller, "TODAY_SCHEDULES", bundle);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(TodayScheduleNewActivity.class.getName(), next.getComponent().getClassName());
        return open(TodayScheduleNewActivity.class, next);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent);
        // The controller is recorded before setup(), so stop() destroys it even if a later step of
        // the test fails.
        opened.add(screen);
        return screen.setup().get();
    }

    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Collects the distinct pixel colours; the set must be exactly white and CodeColor.YELLOW
        // before the code is decoded.
        Set<Integer> colours = new HashSet<>();
        for (int p : pixels) {
            colours.add(p);
        }
        Set<Integer> yellowOnWhite = new HashSet<>();
        yellowOnWhite.add(Color.WHITE);
        yellowOnWhite.add(CodeColor.YELLOW.getColor());
        assertEquals(yellowOnWhite, colours);
        // ZXing reads the raw ARGB pixels as luminance, binarizes them with a global histogram and
        // decodes the QR text.
        return new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private int count(String path) {
        int n = 0;
        for (String r : server.requests()) {
            // Matches on the path suffix, so any request line that ends with the path is counted.
            if (r.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    private static RecyclerView rows(Activity screen, int n) {
        RecyclerView list = screen.getWindow().getDecorView().findViewWithTag("contentView");
        // Adapter count alone is not enough; the children must also be laid out before rows are
        // looked up.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        return list;
    }

    private static View findRow(RecyclerView list, String merchant) {
        // Only attached children are scanned, so a row that is not laid out is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (merchant.equals(text(row, "itemScheduleMerchantName"))) {
                return row;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, String merchant) {
        View row = findRow(list, merchant);
        // Fails with the merchant name as the message when no laid-out row shows it.
        assertNotEquals(merchant, null, row);
        return row;
    }

    private static String text(Activity screen, String tag) {
        return text(screen.getWindow().getDecorView(), tag);
    }

    private static String text(View parent, String tag) {
        return ((TextView) parent.findViewWithTag(tag)).getText().toString();
    }
}
