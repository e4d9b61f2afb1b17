/*
 * Drives the messages tab of MainActivity under Robolectric against a StandIn server. It checks
 * paging, unread dots and the tab badge, opening a message, deleting, batch mark-read and
 * mark-all-read. setUp logs in, builds MainActivity, taps the messages tab, finds the
 * MessageListFragment's view and waits for the first page of ten rows. Every test then works
 * through the shared root, list and badge fields. The helpers read adapter items and bound rows,
 * count the list requests the server logged, advance the main looper and synthesize touch drags;
 * tearDown winds the activity down before stopping the server.
 */
package com.vallator.mes.module_message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.StandIn;
import com.vallator.mes.module_login.ui.MainActivity;
import com.vallator.mes.module_login.ui.fragment.MessageListFragment;
import com.vallator.mes.module_message.model.bean.MsgEntity;
import com.vallator.mes.module_message.ui.MessageInfoActivity;
import com.vallator.mes.module_message.ui.adapter.MessageAdapter;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

/**
 * Jobs 13-15 from MainActivity's messages tab: the inbox (MessageListFragment), opening a message
 * (MSG_INFO) and managing messages, as staff u1001 (13 messages, g1 and g2 unread) against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Started in setUp and stopped in tearDown; tests read message state and the request log from
     * it.
     */
    private StandInServer server;
    private ActivityController<MainActivity> host;
    /**
     * The view of the MessageListFragment found in setUp; if no such fragment is attached it stays
     * null and the tag lookup below throws.
     */
    private View root;
    private RecyclerView list;
    // The unread badge of the messages tab.
    private View badge;

    @Before
    public void setUp() throws Exception {
        server = StandIn.start();
        StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
        host = Robolectric.buildActivity(MainActivity.class).setup();
        View main = host.get().findViewById(android.R.id.content);
        badge = main.findViewWithTag("ivMsgTag");
        // The tab click comes before the fragment search; if several MessageListFragments are
        // attached, the loop keeps the last one.
        main.findViewWithTag("llMsg").performClick();
        for (Fragment f : host.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MessageListFragment) {
                root = f.getView();
            }
        }
        list = root.findViewWithTag("rvMsg");
        // Ten is page 1: later pulls bring the total to 13, so page 2 holds the remaining three.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 10);
        // Lays out the rows so that row() and dot() find view holders for the visible positions.
        settle();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void inboxListsMessagesPageByPageWithUnreadDots() {
        // g1 and g2 are unread, so positions 0 and 1 show the dot and g3 at position 2 does not.
        assertEquals("g1", item(0).id);
        assertEquals("Permit confirmed", ((TextView) row(0).findViewWithTag("itemMsgType")).getText().toString());
        assertEquals(View.VISIBLE, dot(0));
        assertEquals(View.VISIBLE, dot(1));
        assertEquals(View.GONE, dot(2));
        StandIn.idleUntil(() -> badge.getVisibility() == View.VISIBLE);

        // Pull up at the end of the list: page 2 is appended.
        list.scrollToPosition(9);
        // The scroll must be laid out before the drag so that the pull is taken at the end of the
        // list.
        settle();
        // Dragging from y 350 up to 50 on the refresh layout is the pull-up gesture.
        drag(root.findViewWithTag("srlMsg"), 350, 50);
        // 10 from page 1 plus 3 from page 2; g11 is therefore at index 10 and g13 at index 12.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 13);
        assertEquals("g11", item(10).id);
        assertEquals("g13", item(12).id);
    }

    @Test
    public void openingMessageShowsItAndMarksItRead() {
        row(0).findViewWithTag("main").performClick();
        // Robolectric records the start instead of launching, so the test builds
        // MessageInfoActivity itself from the recorded intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MessageInfoActivity.class.getName(), intent.getComponent().getClassName());

        MessageInfoActivity info = Robolectric.buildActivity(MessageInfoActivity.class, intent).setup().get();
        TextView content = info.findViewById(android.R.id.content).findViewWithTag("msgContent");
        // Both conditions are needed: the content arrives in one answer, and g1 turns READ on the
        // server as a result of opening it.
        StandIn.idleUntil(() -> content.getText().length() > 0
                && "READ".equals(server.message("g1").get("status").getAsString()));
        assertEquals("Your permit at City Gym is confirmed.", content.getText().toString());
        TextView type = info.findViewById(android.R.id.content).findViewWithTag("msgType");
        assertEquals("Permit", type.getText().toString());

        // Back on the inbox: the row has lost its unread dot.
        host.pause().resume();
        // The reload after pause/resume must carry g1's new status before the dot is checked.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 10 && item(0).status.equals("READ"));
        settle();
        assertEquals(View.GONE, dot(0));
    }

    @Test
    public void deleteAndMarkReadChangeServerAndList() {
        // Row button: delete asks first; cancel keeps the message.
        row(1).findViewWithTag("itemViewBtn").performClick();
        // grayBtn is the dialog's cancel choice, so g2 must still exist on the server.
        ShadowDialog.getLatestDialog().findViewById(R.id.grayBtn).performClick();
        settle();
        assertNotNull(server.message("g2"));
        // A second click opens a fresh dialog; getLatestDialog now returns that one, not the one
        // cancelled above.
        row(1).findViewWithTag("itemViewBtn").performClick();
        TextView warning = ShadowDialog.getLatestDialog().findViewById(R.id.msgText);
        assertEquals(host.get().getString(R.string.msg_delete_warning), warning.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.redBtn).performClick();
        // After the delete, page 1 is reloaded back to ten rows and g3 moves up to position 1.
        StandIn.idleUntil(() -> server.message("g2") == null && list.getAdapter().getItemCount() == 10
                && "g3".equals(item(1).id));

        // Select mode: the batch buttons wait for a selection, then mark the checked row read.
        View edit = root.findViewWithTag("rightBtn");
        edit.performClick();
        settle();
        assertEquals(View.VISIBLE, root.findViewWithTag("selectBtnLayout").getVisibility());
        // In select mode, a row click checks the row rather than opening it; until a row is
        // checked, delete stays disabled.
        assertFalse(root.findViewWithTag("msgDeleteBtn").isEnabled());
        row(0).findViewWithTag("main").performClick();
        assertTrue(root.findViewWithTag("msgDeleteBtn").isEnabled());
        // Baseline of list requests, so the wait below can require exactly two reloads.
        int lists = lists();
        root.findViewWithTag("msgReadAllBtn").performClick();
        // Success leaves select mode and reloads page 1 (twice): each message is listed once.
        StandIn.idleUntil(() -> "READ".equals(server.message("g1").get("status").getAsString())
                && root.findViewWithTag("selectBtnLayout").getVisibility() == View.GONE
                && lists() == lists + 2);
        // Gives any further list answers time to land, so that a duplicated append would show in
        // the count.
        waitMs(500);
        // Ten rather than twenty shows that the two reloads replaced page 1 instead of appending
        // it twice.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("READ", item(0).status);
        assertEquals(View.GONE, dot(0));
    }

    @Test
    public void markAllReadClearsTheUnreadFlag() {
        // Confirms the unread state is visible before clearing it, so the GONE wait below measures
        // a real change.
        StandIn.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        root.findViewWithTag("rightBtn").performClick();
        settle();
        root.findViewWithTag("msgClearUnreadBtn").performClick();
        StandIn.idleUntil(() -> badge.getVisibility() == View.GONE);
        assertEquals("READ", server.message("g2").get("status").getAsString());
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 10 && "READ".equals(item(0).status));
        settle();
        assertEquals(View.GONE, dot(0));

        // Server gone: the failure is shown as a toast and the list stays.
        server.stop();
        root.findViewWithTag("rightBtn").performClick();
        settle();
        root.findViewWithTag("msgClearUnreadBtn").performClick();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Unable to connect to the server, please check the network.", ShadowToast.getTextOfLatestToast());
        // The failed call leaves the ten loaded rows untouched.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void aFailedLoadMoreIsAskedAgainAndSelectModeListsEachMessageOnce() {
        // The server out of reach: the load-more fails, and the next one brings page 2.
        String url = SharedPreferencesUtils.getParam(App.getAppContext(), "url", "");
        // Saves the base URL and points requests at a port with no listener; the original is
        // written back once the failed pull has finished.
        SharedPreferencesUtils.setParam(App.getAppContext(), "url", "http://127.0.0.1:1");
        pullUp();
        // One second for the connection failure to come back and its callback to run.
        waitMs(1000);
        SharedPreferencesUtils.setParam(App.getAppContext(), "url", url);
        pullUp();
        // Reaching 13 shows the failed load did not advance the page, so the retry asked for page
        // 2 again.
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 13);

        // Entering select mode reloads the list: page 1, each message once.
        int lists = lists();
        root.findViewWithTag("rightBtn").performClick();
        // Exactly one list request follows the switch into select mode.
        StandIn.idleUntil(() -> lists() == lists + 1);
        waitMs(500);
        // Ten, not 13: the reload replaced the two pages with page 1.
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void scrollingWhileTheListReloadsKeepsTheScreen() {
        // pause/resume starts a reload; scrolling 3000 px while it is in flight must leave a
        // working list of ten rows.
        host.pause().resume();
        list.scrollBy(0, 3000);
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 10);
    }

    // ---- helpers

    private MsgEntity item(int position) {
        // Items are read by adapter position from the MessageAdapter, independent of which rows
        // are laid out.
        return ((MessageAdapter) list.getAdapter()).getItem(position);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for positions not laid out, so this only
        // works for on-screen rows after settle().
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int dot(int position) {
        return row(position).findViewWithTag("itemMsgUnreadPoint").getVisibility();
    }

    private void pullUp() {
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        settle();
        drag(root.findViewWithTag("srlMsg"), 350, 50);
    }

    private int lists() {
        // Counts exact matches of the request line the server logs for the message list endpoint.
        return Collections.frequency(server.requests(), "POST /healthcode/message/list");
    }

    // Lets answers on their way arrive and their callbacks run.
    private static void waitMs(long ms) {
        // Waits on the wall clock through idleUntil so answers on background threads can arrive;
        // settle() then runs the callbacks they posted.
        long end = System.currentTimeMillis() + ms;
        StandIn.idleUntil(() -> System.currentTimeMillis() > end);
        settle();
    }

    // Runs pending frames and short delays (layout, animations, the loader's closing).
    private static void settle() {
        // Advances the paused main looper's clock by one second, running every task due in that
        // window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void drag(View view, float fromY, float toY) {
        // Synthesizes a straight vertical swipe at x 100: DOWN at fromY, ten MOVE events 10 ms
        // apart stepping evenly, then UP at 120 ms. For 350 to 50 the steps are 30 px: 320, 290 …
        // 50.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
    }
}
