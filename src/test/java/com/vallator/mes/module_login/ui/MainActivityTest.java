/*
 * Drives MainActivity under Robolectric against a server that StandIn.start() starts for each
 * test. Each test logs an account in, reaches MainActivity through WelcomeActivity or
 * IntentRouter, then clicks tagged views and reads texts off the activity's fragments. Navigation
 * is checked through next, which idles until the app has asked for an activity and asserts its
 * class; open then builds that activity from the same intent. The view-tree helpers texts, label,
 * row and find all go through collect, which skips any view that is not VISIBLE. Every built
 * controller is kept in started so tearDown can end it before the server stops.
 */
package com.vallator.mes.module_login.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.StandIn;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.ui.fragment.BookingFragment;
import com.vallator.mes.module_login.ui.fragment.BroadcastFragment;
import com.vallator.mes.module_login.ui.fragment.FacilityFragment;
import com.vallator.mes.module_login.ui.fragment.HomeFragment;
import com.vallator.mes.module_login.ui.fragment.MineFragment;
import com.vallator.mes.module_webview.Page;
import com.vallator.mes.module_webview.ui.NewsWebActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 7-9, 12, 16, 17, 22: a staff member's start reaches MainActivity, whose tabs show the news
 * and the facilities from the server (by city), the NFC sheet, the profile and About, the policy
 * alert, and the log-out; a page's loginAgain ends the session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w420dp-h2600dp")
public class MainActivityTest {

    /**
     * The ten facility names expected on the first page of the facilities list, in layout order;
     * loading more adds an eleventh.
     */
    private static final List<String> PAGE_ONE = Arrays.asList("City Gym", "Palm Cafe", "Book Fair",
            "Corner Store", "Grand Hotel", "Sports Hall", "Fit Club", "Date Bakery", "Film Night", "Mini Mart");

    private StandInServer server;
    /**
     * Controllers of every activity built by open or from WelcomeActivity; tearDown walks them in
     * the order they were built.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /**
     * Set by startApp or goMain; fragment and the tab clicks read from it, so a test must call one
     * of those two first.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // A new server for each test, stopped in tearDown after the activities are destroyed.
        server = StandIn.start();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : started) {
            // Each controller goes through pause, stop and destroy, the lifecycle order that
            // follows setup's resume.
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Staff 1000000001 logs in and the app starts: WelcomeActivity opens MainActivity. */
    private void startApp() {
        StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        // Advances the main looper clock by 100 ms so that anything WelcomeActivity posted with a
        // delay in that span runs before open looks for the next started activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        main = open(MainActivity.class);
    }

    /** Opens MainActivity by its route, as WelcomeActivity does for a logged-in staff member. */
    private void goMain() {
        // The bare Activity only serves as a context to route from; the start request it makes is
        // what open reads back.
        IntentRouter.go(Robolectric.buildActivity(Activity.class).setup().get(), "main");
        main = open(MainActivity.class);
    }

    @Test
    public void newsAndCategoriesComeFromTheServerAndACityChoiceReloadsThem() {
        startApp();
        View news = fragment(BroadcastFragment.class).getView();
        StandIn.idleUntil(() -> texts(news, R.id.tv_bc_news_content).size() == 3);
        assertEquals(Arrays.asList("New opening hours", "Gym week", "Book fair opens"), texts(news, R.id.tv_bc_news_content));
        // Only the first news item is shown in the picture row, so this id yields a single text.
        assertEquals(Collections.singletonList("New opening hours"), texts(news, R.id.tv_bc_pic));
        assertEquals(Arrays.asList("Health", "Events"), texts(news, R.id.tv_bc_cate));
        assertTrue(texts(news, R.id.tv_bc_title2).contains("Welcome, Sara Ahmed!"));
        // the unread check on resume shows the badge of the messages tab
        StandIn.idleUntil(() -> view(main, "ivMsgTag").getVisibility() == View.VISIBLE);
        // The request for the city list shows that the home tab asked the server for its cities.
        assertTrue(server.requests().contains("GET /healthcode/merchant/city"));

        View home = fragment(HomeFragment.class).getView();
        // pickCity sets the home tab's label, stores the city under the CITY preference and makes
        // the news reload for that city.
        pickCity(home, "Jeddah");
        assertEquals("Jeddah", ((TextView) home.findViewWithTag("tvHomeCity")).getText().toString());
        assertEquals("Jeddah", SharedPreferencesUtils.getParam(App.getAppContext(), "CITY", ""));
        // After the city change the list shrinks from three items to one once the answer for the
        // new city arrives.
        StandIn.idleUntil(() -> texts(news, R.id.tv_bc_news_content).size() == 1);
        assertEquals(Collections.singletonList("Book fair opens"), texts(news, R.id.tv_bc_news_content));

        String web = MyApplication.getWebHost();
        row(news, R.id.tv_bc_news_content, "Book fair opens").performClick();
        // next asserts the class and consumes the intent, so the intent of the following click is
        // next in line.
        Intent detail = next(NewsWebActivity.class);
        assertEquals(web + "/#/NewsDetail?id=n3", detail.getStringExtra("WEB_URL"));
        assertEquals("News", detail.getStringExtra("TITLE"));
        assertTrue(detail.getBooleanExtra("ZOOM", false));
        // The picture row links to n1, the first news item, while the clicked list row linked to
        // n3.
        find(news, R.id.iv_bc_pic).performClick();
        assertEquals(web + "/#/NewsDetail?id=n1", next(NewsWebActivity.class).getStringExtra("WEB_URL"));
        row(news, R.id.tv_bc_cate, "Health").performClick();
        assertEquals(web + "/#/NewsList?id=nc1&categoryName=Health", next(WebActivity.class).getStringExtra("WEB_URL"));
        label(news, R.id.tv_bc_title_right, "Browse all").performClick();
        assertEquals(web + "/#/NewsFeed/Categories", next(WebActivity.class).getStringExtra("WEB_URL"));
        // this account has no policy message: no alert
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertNull(dialog.findViewById(R.id.msgText));
        }
    }

    @Test
    public void pullReloadsTheNewsAndEndsAsTheServerAnswered() {
        startApp();
        View news = fragment(BroadcastFragment.class).getView();
        StandIn.idleUntil(() -> texts(news, R.id.tv_bc_news_content).size() == 3);
        // The count taken before the pull, so the assertion below measures only the pull's own
        // requests.
        int lists = count("POST /healthcode/newsfeed/newList");

        // A drag from y 50 down to y 350 is a pull-down on the refresh layout.
        drag(news, 50, 350);
        StandIn.idleUntil(() -> "Refresh complete".equals(headerText(news)));
        // The pull adds two newList posts, while categorylist has been posted twice in all since
        // the activity started.
        assertEquals(lists + 2, count("POST /healthcode/newsfeed/newList"));
        assertEquals(2, count("POST /healthcode/newsfeed/categorylist"));

        // With the server stopped, the second pull cannot be answered and the header must show the
        // failure text.
        server.stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drag(news, 50, 350);
        StandIn.idleUntil(() -> "Refresh failed".equals(headerText(news)));
        // the old news stay
        assertEquals(3, texts(news, R.id.tv_bc_news_content).size());
    }

    @Test
    public void aCityChoiceTakesTheOldNewsAwayAtOnce() {
        startApp();
        View news = fragment(BroadcastFragment.class).getView();
        StandIn.idleUntil(() -> texts(news, R.id.tv_bc_news_content).size() == 3);
        // the new city's news do not come: no row may stay on the emptied list
        server.stop();
        pickCity(fragment(HomeFragment.class).getView(), "Jeddah");
        StandIn.idleUntil(() -> texts(news, R.id.tv_bc_news_content).isEmpty());
    }

    /**
     * The 400dp height overrides the class's 2600dp, so the lists do not fit on screen and
     * scrolling rebinds recycled row views to other positions.
     */
    @Test
    @Config(qualifiers = "w420dp-h400dp")
    public void scrolledTitleRowsKeepTheirOwnTexts() {
        startApp();
        View news = fragment(BroadcastFragment.class).getView();
        RecyclerView list = news.findViewWithTag("contentView");
        // the welcome, top news, category and news rows: the 3 news are below the screen
        StandIn.idleUntil(() -> list.getAdapter().getItemCount() == 9);
        // Each entry is one row's visible texts joined with "|", indexed by adapter position; an
        // entry that starts with "|" means the row's first visible text view is empty, and null
        // leaves that position unchecked.
        scrollDownAndUp(list, "Welcome, Sara Ahmed!||", null, "|Category|Browse all", null, null, "|Recently|");

        view(main, "llBooking").performClick();
        RecyclerView facilities = fragment(FacilityFragment.class).getView().findViewWithTag("contentView");
        // The facilities list must hold 16 adapter items before its title rows are checked the
        // same way.
        StandIn.idleUntil(() -> facilities.getAdapter().getItemCount() == 16);
        scrollDownAndUp(facilities, "⌕  Search facilities", "|Category|Browse all", null, "|Recently applied|", null, "|Recommended|");
    }

    /** Scrolls the list to its end and back; each shown row of the first ones holds its texts (null: any). */
    private static void scrollDownAndUp(RecyclerView list, String... rows) {
        // Steps -30 to -1 scroll down by 100 px each and steps 0 to 29 scroll back up, so the list
        // goes 3000 px down and back. After every step each attached child is checked, so a title
        // row rebound from a recycled view must show its own texts.
        for (int step = -30; step < 30; step++) {
            list.scrollBy(0, step < 0 ? 100 : -100);
            shadowOf(Looper.getMainLooper()).idle();
            for (int i = 0; i < list.getChildCount(); i++) {
                // The adapter position maps the child to its expected entry; positions at or past
                // rows.length are not checked.
                int position = list.getChildAdapterPosition(list.getChildAt(i));
                if (position < rows.length && rows[position] != null) {
                    // Id 0 makes texts collect every visible TextView in the row, in layout order.
                    assertEquals(rows[position], String.join("|", texts(list.getChildAt(i), 0)));
                }
            }
        }
    }

    @Test
    public void firstLoadWithoutTheServerSaysLoadingFailed() {
        StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
        // The server is stopped after login but before MainActivity opens, so the first load
        // cannot be answered and the failure toast is expected.
        server.stop();
        goMain();
        StandIn.idleUntil(() -> ShadowToast.showedToast("Loading failed. Please try again."));
    }

    @Test
    public void facilitiesPageAndFilterByBookingCity() throws Exception {
        startApp();
        view(main, "llBooking").performClick();
        View list = fragment(FacilityFragment.class).getView();
        StandIn.idleUntil(() -> texts(list, R.id.tv_fc_recs_name).size() == 10);
        assertEquals(PAGE_ONE, texts(list, R.id.tv_fc_recs_name));
        assertEquals(Arrays.asList("Gym", "Food", "Events", "Commissary", "Hotel"), texts(list, R.id.tv_fac_cate));
        // The tv_fac_rname views are filled separately from the name list and may lag behind it,
        // hence a separate wait.
        StandIn.idleUntil(() -> texts(list, R.id.tv_fac_rname).contains("City Gym"));

        // load more: the second page holds the eleventh facility
        drag(list, 350, 50);
        StandIn.idleUntil(() -> texts(list, R.id.tv_fc_recs_name).size() == 11);
        assertEquals("Desert Inn", texts(list, R.id.tv_fc_recs_name).get(10));

        View booking = fragment(BookingFragment.class).getView();
        // The booking tab's picker stores its choice under BOOKINGCITY, apart from the home tab's
        // CITY.
        pickCity(booking, "Jeddah");
        assertEquals("Jeddah", SharedPreferencesUtils.getParam(App.getAppContext(), "BOOKINGCITY", ""));
        StandIn.idleUntil(() -> texts(list, R.id.tv_fc_recs_name).size() == 2);
        assertEquals(Arrays.asList("Book Fair", "Grand Hotel"), texts(list, R.id.tv_fc_recs_name));
        StandIn.idleUntil(() -> texts(list, R.id.tv_fac_rname).equals(Collections.singletonList("Book Fair")));

        String web = MyApplication.getWebHost();
        row(list, R.id.tv_fc_recs_name, "Grand Hotel").performClick();
        Intent shop = next(WebActivity.class);
        assertEquals(web + "/#/Activity/ShopDetail?id=m5", shop.getStringExtra("WEB_URL"));
        assertTrue(shop.getBooleanExtra("FULL_SCREEN", false));
        row(list, R.id.tv_fac_cate, "Gym").performClick();
        assertEquals(web + "/#/AppointList?categoryName=Gym&id=c1", next(WebActivity.class).getStringExtra("WEB_URL"));
        row(list, R.id.tv_fac_cate, "Hotel").performClick();
        // The Hotel category goes to a mobilev2 path on getHost rather than to the web host that
        // the Gym category uses.
        assertEquals(MyApplication.getHost() + "/mobilev2/#/Hotel", next(WebActivity.class).getStringExtra("WEB_URL"));
        find(list, R.id.llSearch).performClick();
        assertEquals(web + "/#/Activity/SearchPopup?searchType=shop", next(WebActivity.class).getStringExtra("WEB_URL"));
    }

    @Test
    public void nfcSheetTellsTheDevicesState() throws Exception {
        // The package feature and the shadow's hardware flag are both set before startup, so the
        // activity starts on an NFC-capable device; the flag is then changed for each case.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        startApp();
        View nfc = view(main, "nfcBtn");
        // With the hardware flag dropped after startup, the first tap must report that the phone
        // has no NFC.
        ShadowNfcAdapter.setNfcHardwareExists(false);
        nfc.performClick();
        assertEquals("Sorry, this phone does not seem to support the NFC Scanning feature. Please try to scan QR code instead.", sheetTitle());

        ShadowNfcAdapter.setNfcHardwareExists(true);
        // The hardware is back but the adapter is disabled, so the sheet asks the user to turn NFC
        // on.
        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(false);
        // the button takes one tap per 200 ms
        Thread.sleep(250);
        nfc.performClick();
        assertEquals("Please turn on NFC in settings.", sheetTitle());

        shadowOf(NfcAdapter.getDefaultAdapter(main)).setEnabled(true);
        Thread.sleep(250);
        nfc.performClick();
        assertEquals("Hold your phone near the myCommunity Tag to check-in or check-out.", sheetTitle());
        // In the ready case the sheet stays shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mineShowsTheAccountAndOpensHelpAndAbout() {
        startApp();
        view(main, "llMine").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View mine = fragment(MineFragment.class).getView();
        assertEquals("Sara Ahmed", ((TextView) mine.findViewWithTag("mineUserName")).getText().toString());
        assertEquals("National ID/Iqama:1000000001", ((TextView) mine.findViewWithTag("mineIdNumer")).getText().toString());

        String web = MyApplication.getWebHost();
        mine.findViewWithTag("mineFAQ").performClick();
        Intent faq = next(WebActivity.class);
        assertEquals(web + "/pdf/#/FAQ", faq.getStringExtra("WEB_URL"));
        assertEquals("FAQ", faq.getStringExtra("TITLE"));
        mine.findViewWithTag("minePrivacyNotice").performClick();
        assertEquals(web + "/#/private", next(WebActivity.class).getStringExtra("WEB_URL"));
        // staff accounts see their dependents
        mine.findViewWithTag("mineDependents").performClick();
        assertEquals(web + "/#/Dependents", next(WebActivity.class).getStringExtra("WEB_URL"));
        mine.findViewWithTag("mineSuggestion").performClick();
        // The suggestion entry starts a SENDTO mail intent rather than a WebActivity, so the
        // intent is read directly instead of through next.
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@mail.example", mail.getDataString());

        mine.findViewWithTag("mineAbout").performClick();
        // About is reached through a start request too, so open builds it from that intent.
        AboutActivity about = open(AboutActivity.class);
        assertEquals(" V1.0.1", ((TextView) view(about, "buildVersion")).getText().toString());
        assertEquals("About Us", ((TextView) view(about, "titleText")).getText().toString());
        view(about, "aboutPrivacy").performClick();
        Intent privacy = next(WebActivity.class);
        assertEquals(web + "/#/private", privacy.getStringExtra("WEB_URL"));
        assertTrue(privacy.getBooleanExtra("FULL_SCREEN", false));
    }

    @Test
    public void policyAlertShowsTheServersMessage() {
        // Logs in an account other than STAFF, one for which the alert's text comes from the
        // server.
        StandIn.logIn(server, 0, "1000000002", "Start#123");
        goMain();
        // The alert appears only after the server has answered, so the test waits for any dialog
        // before reading it.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals("You missed 2 permits this month. One more no-show locks booking for 7 days.",
                ((TextView) alert.findViewById(R.id.msgText)).getText().toString());
        alert.findViewById(R.id.redBtn).performClick();
        assertFalse(alert.isShowing());
    }

    @Test
    public void logOutAfterConfirmingAndARestartShowsTheAccountTypes() {
        startApp();
        view(main, "llMine").performClick();
        // Log-out first asks for confirmation, and the dialog's text must be the login_out_warning
        // string.
        fragment(MineFragment.class).getView().findViewWithTag("logout").performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.login_out_warning), ((TextView) confirm.findViewById(R.id.msgText)).getText().toString());
        confirm.findViewById(R.id.redBtn).performClick();
        // the presenter's 500 ms, then the loader's "logged out" message
        StandIn.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return main.isFinishing();
        });
        // FIRST_LOGIN defaults to true here, so a false result proves the extra was set to false.
        assertFalse(open(LoginTypeActivity.class).getIntent().getBooleanExtra("FIRST_LOGIN", true));
        assertFalse(MBapApp.isIsLogin());
        assertEquals("", MBapApp.getPassword());
        // The session ends locally, with the login flag cleared and the password emptied, and no
        // /logout request is sent.
        assertTrue(server.requests().stream().noneMatch(r -> r.endsWith("/logout")));

        // A new WelcomeActivity, started after log-out, must route to LoginTypeActivity.
        started.add(Robolectric.buildActivity(WelcomeActivity.class).setup());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        open(LoginTypeActivity.class);
    }

    @Test
    public void aPageEndsTheSessionAndTheLogInFormShowsWhy() {
        SharedPreferencesUtils.setParam(App.getAppContext(), "AGREE_TAG", true);
        StandIn.logIn(server, 0, StandIn.STAFF, StandIn.STAFF_PASSWORD);
        goMain();
        // A web page calls loginAgain with a JSON msg; the app must finish MainActivity and open
        // LoginTypeActivity.
        Page.open("web", Page.extras(MyApplication.getWebHost() + "/#/Passport", true))
                .call("loginAgain", "{\"msg\":\"Your account logged in on another device.\"}");
        LoginTypeActivity type = open(LoginTypeActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(MBapApp.isIsLogin());
        view(type, "tvLoginAsEmployee").performClick();
        LoginActivity form = open(LoginActivity.class);
        // The msg given to loginAgain reappears in the dialog on the login form.
        assertEquals("Your account logged in on another device.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msgText)).getText().toString());
        // The toast uses a custom view from the middleware module, so its text is read from that
        // view's tv_content.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.vallator.mes.middleware.R.id.tv_content);
        assertEquals(form.getString(R.string.login_logging_invaild), toast.getText().toString());
    }

    // ---- helpers

    /** Starts the activity the app asked for last, which must be of the given class. */
    private <T extends Activity> T open(Class<T> type) {
        Intent intent = next(type);
        // The same intent builds the activity, so its extras reach it.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    private static Intent next(Class<? extends Activity> type) {
        // The one-element array lets the lambda keep the intent it polled, since a captured local
        // variable must be effectively final.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes one start
        // request.
        StandIn.idleUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private <T extends Fragment> T fragment(Class<T> type) {
        // Idling first lets pending fragment transactions commit, so a newly shown fragment is in
        // the list.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Throws instead of returning null, so a missing fragment fails with its class name.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private int count(String request) {
        // Counts exact matches of the "METHOD path" strings that server.requests() records.
        return Collections.frequency(server.requests(), request);
    }

    /** Chooses a city in the picker of a tab and applies it. */
    private static void pickCity(View tab, String city) {
        tab.findViewWithTag("llHomeCity").performClick();
        // The picker is the latest dialog right after the click; the idle that follows lets its
        // list bind rows before one is searched for.
        Dialog picker = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        row(picker.findViewById(R.id.rv_bd), R.id.tv_list_select, city).performClick();
        picker.findViewById(R.id.tv_bd_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Pressing apply must close the picker.
        assertFalse(picker.isShowing());
    }

    private static String sheetTitle() {
        // Idles first so the sheet has been shown and titled before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_bd_title)).getText().toString();
    }

    /** The text of the refresh header of a SmartRefreshLayout. */
    private static String headerText(View refreshLayout) {
        ViewGroup layout = (ViewGroup) refreshLayout;
        for (int i = 0; i < layout.getChildCount(); i++) {
            // Finds the header among the layout's children by its type; the first visible TextView
            // in it holds the status text. The method returns null when no child is a header.
            if (layout.getChildAt(i) instanceof RefreshHeader) {
                return texts(layout.getChildAt(i), 0).get(0);
            }
        }
        return null;
    }

    /** A vertical drag on the view, from y to y (pull down or, upwards, load more). */
    private static void drag(View view, float fromY, float toY) {
        // All events share down time t, with ten moves 10 ms apart at even steps; for example,
        // fromY 50 and toY 350 give moves at y 80, 110 and so on up to 350, then UP at 350 after
        // 110 ms.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, 100, toY, 0));
        // Runs whatever the gesture posted, such as the start of a refresh or a load.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Texts of the shown text views with this id, in layout order. */
    private static List<String> texts(View root, int id) {
        List<TextView> found = new ArrayList<>();
        // collect walks depth-first in child order, so the texts come in layout order, and
        // invisible subtrees are left out.
        collect(root, id, found);
        List<String> texts = new ArrayList<>();
        for (TextView view : found) {
            texts.add(view.getText().toString());
        }
        return texts;
    }

    /** The list row (child of a RecyclerView) holding the text view with this id and text. */
    private static View row(View root, int id, String text) {
        View row = label(root, id, text);
        // Climbs to the direct child of the RecyclerView, so performClick goes to the list item
        // rather than to its label; root must lie inside a RecyclerView, otherwise the climb
        // reaches a parent that is not a View and the cast throws.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        return row;
    }

    private static TextView label(View root, int id, String text) {
        List<TextView> found = new ArrayList<>();
        collect(root, id, found);
        for (TextView view : found) {
            if (text.equals(view.getText().toString())) {
                return view;
            }
        }
        // The message lists the texts that were found, to show what was there instead.
        throw new AssertionError("no " + text + " in " + texts(root, id));
    }

    private static View find(View root, int id) {
        List<View> found = new ArrayList<>();
        collect(root, id, found);
        // Returns the first match in depth-first order and throws IndexOutOfBoundsException when
        // no visible view has the id.
        return found.get(0);
    }

    // id 0 = any text view
    @SuppressWarnings("unchecked")
    private static <T extends View> void collect(View view, int id, List<T> found) {
        // A view that is not VISIBLE hides its whole subtree, so neither it nor its children are
        // collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Resource ids are never 0, so 0 is free to mean any TextView.
        if (id == 0 ? view instanceof TextView : view.getId() == id) {
            found.add((T) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    private static View view(Activity activity, String tag) {
        // Searches the whole window by tag, so views inside fragments are found as well.
        return activity.getWindow().getDecorView().findViewWithTag(tag);
    }
}
