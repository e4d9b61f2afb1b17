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

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.vallator.mes.StandIn;
import com.vallator.mes.middleware.constant.CodeColor;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CodeEntity;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Jobs 23-26: today's permits with the QR code, cancel, headcount, the legacy list, against the
 * stand-in server (staff 1000000001 holds p1 at City Gym and p5 at Sports Hall today).
 */
@RunWith(RobolectricTestRunner.class)
public class TodayScheduleTest {

    private StandInServer server;
    private CodeEntity code;

    @Before
    public void logIn() throws Exception {
        server = StandIn.start();
        AccountInfo account = StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
        code = new CodeEntity();
        code.healthCode = 1;
        code.staffName = account.staffName;
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void routeShowsCodeCountdownAndPermitsThenCancelsAfterConfirm() throws Exception {
        Activity screen = openByRoute();
        ImageView qr = screen.getWindow().getDecorView().findViewWithTag("todayScheduleCode");
        assertEquals("{\"healthCode\":1,\"staffName\":\"Sara Ahmed\"}", decode(qr));

        // ongoing p1 (00:00-23:59): its window and a countdown that ticks every second
        StandIn.idleUntil(() -> "00:00-23:59".equals(text(screen, "todayScheduleDate")));
        assertEquals("City Gym", text(screen, "todayScheduleStaffName"));
        String left = text(screen, "todayScheduleTime");
        assertTrue(left, left.matches("\\d\\d:\\d\\d:\\d\\d") && !left.equals("00:00:00"));
        StandIn.idleUntil(() -> !left.equals(text(screen, "todayScheduleTime")));

        RecyclerView list = rows(screen, 2);
        View p1 = row(list, "City Gym");
        View p5 = row(list, "Sports Hall");
        assertEquals("Booking Code: None", text(p1, "tvHour"));
        assertEquals(View.VISIBLE, p1.findViewWithTag("ivPeopleEdit").getVisibility());
        assertEquals("Booking Code: 4321", text(p5, "tvHour"));
        assertEquals(View.GONE, p5.findViewWithTag("ivPeopleEdit").getVisibility());
        assertEquals(View.VISIBLE, p1.findViewWithTag("btnCancel").getVisibility());

        // cancel asks first; "Cancel" keeps the permit
        p1.findViewWithTag("btnCancel").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to cancel the permit?", ((TextView) confirm.findViewById(R.id.msgText)).getText().toString());
        confirm.findViewById(R.id.grayBtn).performClick();
        assertEquals("BOOKED", server.permit("p1").get("status").getAsString());

        row(list, "City Gym").findViewWithTag("btnCancel").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.redBtn).performClick();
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
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.tvPerpleNum) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("4 slot(s) left for your permit time. Please confirm the total headcount for this permit:",
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        TextView num = dialog.findViewById(R.id.tvPerpleNum);
        TextView add = dialog.findViewById(R.id.tvAdd);
        TextView reduce = dialog.findViewById(R.id.tvReduce);
        int gray = screen.getResources().getColor(R.color.gray);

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
        assertNotEquals(gray, add.getCurrentTextColor());

        int loads = count("/userpassport/applist");
        dialog.findViewById(R.id.redBtn).performClick();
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
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != dialog);
        Dialog second = ShadowDialog.getLatestDialog();
        TextView add2 = second.findViewById(R.id.tvAdd);
        assertEquals(gray, add2.getCurrentTextColor());
        add2.performClick();
        assertEquals("2", ((TextView) second.findViewById(R.id.tvPerpleNum)).getText().toString());
    }

    @Test
    public void legacyListPagesOnPullAndCancelsOnAnyRowButton() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TodayScheduleActivity.class);
        intent.putExtra("CODE_ENTITY", code);
        Activity screen = Robolectric.buildActivity(TodayScheduleActivity.class, intent).setup().get();
        assertEquals("Sara Ahmed", text(screen, "todayScheduleStaffName"));
        RecyclerView list = rows(screen, 2);
        int loads = count("/userpassport/applist");

        // pull down: page 1 again
        View ptr = screen.getWindow().getDecorView().findViewWithTag("refreshFrameLayout");
        long t = android.os.SystemClock.uptimeMillis();
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 80; y <= 350; y += 30) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 350, 0));
        StandIn.idleUntil(() -> count("/userpassport/applist") == loads + 1);
        rows(screen, 2);

        // the headcount icon cancels too, without asking
        row(list, "City Gym").findViewWithTag("ivPeopleEdit").performClick();
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("CANCELLED", server.permit("p1").get("status").getAsString());
        assertNull(findRow(list, "City Gym"));
    }

    private Activity openByRoute() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CODE_ENTITY", code);
        IntentRouter.go(caller, "TODAY_SCHEDULES", bundle);
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(TodayScheduleNewActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(TodayScheduleNewActivity.class, next).setup().get();
    }

    private static String decode(ImageView view) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        Set<Integer> colours = new HashSet<>();
        for (int p : pixels) {
            colours.add(p);
        }
        Set<Integer> yellowOnWhite = new HashSet<>();
        yellowOnWhite.add(Color.WHITE);
        yellowOnWhite.add(CodeColor.YELLOW.getColor());
        assertEquals(yellowOnWhite, colours);
        return new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }

    private int count(String path) {
        int n = 0;
        for (String r : server.requests()) {
            if (r.endsWith(path)) {
                n++;
            }
        }
        return n;
    }

    private static RecyclerView rows(Activity screen, int n) {
        RecyclerView list = screen.getWindow().getDecorView().findViewWithTag("contentView");
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == n && list.getChildCount() == n);
        return list;
    }

    private static View findRow(RecyclerView list, String merchant) {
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
