/*
 * Puts components into use the way a caller would, under Robolectric, against a local server that
 * is started fresh for each test and set in the app's settings. The tests cover notifications and
 * the location service, list adapters and custom views, the NFC controller, toast and geocoder,
 * the web fragments' bridge, and a refreshing widget. Results are read through Robolectric shadows
 * and through the requests and bodies the server recorded; asynchronous work is awaited with
 * StandIn.idleUntil. Small helpers build beans and force a layout so RecyclerViews and ListViews
 * create their rows.
 */
package com.vallator.mes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.INfcTag;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.com_router.router.WidgetRouter;
import com.vallator.common.view.base.view.BaseWidgetLayout;
import com.vallator.mes.mbap.adapter.AdPagerAdapter;
import com.vallator.mes.mbap.adapter.FilterAdapter;
import com.vallator.mes.mbap.beans.CheckBean;
import com.vallator.mes.mbap.beans.FilterBean;
import com.vallator.mes.mbap.view.CustomMultiCheckBox;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.BroadcastCateEntity;
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.middleware.model.bean.LocationEntity;
import com.vallator.mes.middleware.model.contract.TrailContract;
import com.vallator.mes.middleware.presenter.TrailPresenter;
import com.vallator.mes.middleware.service.LocationService;
import com.vallator.mes.middleware.ui.view.CustomMoreView;
import com.vallator.mes.middleware.ui.view.MyScrollView;
import com.vallator.mes.middleware.util.AsyncGeocoder;
import com.vallator.mes.middleware.util.AnimatorUtil;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.middleware.util.NotificationUtil;
import com.vallator.mes.middleware.util.NotificationUtils;
import com.vallator.mes.middleware.util.ObjectUtil;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.ui.adapter.BcCateAdapter;
import com.vallator.mes.module_login.ui.adapter.BcNewsAdapter;
import com.vallator.mes.module_login.ui.adapter.BcTopAdapter;
import com.vallator.mes.module_login.ui.fragment.HealthCodeWebFragment;
import com.vallator.mes.module_login.ui.fragment.MybookingFragment;
import com.vallator.mes.module_login.ui.fragment.PermitWebFragment;
import com.vallator.mes.nfc.controller.NFCController;
import com.vallator.mes.nfc.model.bean.NFCEntity;
import com.vallator.mes.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

/**
 * The components no screen calls yet, each used once as a caller would use it.
 */
@RunWith(RobolectricTestRunner.class)
public class UncalledComponentsTest {

    /**
     * A plain, resumed Activity used as the context and host for most checks.
     */
    private Activity activity;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // JUnit builds a new instance for each test, so each test gets its own server, which
        // tearDown stops.
        server = StandIn.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A location service in the foreground with the app's notification; a fix of the location
     * provider goes to the trail service.
     */
    @Test
    public void locationServiceNotificationsAndTrail() {
        NotificationManager manager = activity.getSystemService(NotificationManager.class);
        // The notification is posted under NotificationUtil.NOTIFICATION_ID, where the check reads
        // its content text.
        NotificationUtil notice = new NotificationUtil(activity, android.R.drawable.ic_menu_mylocation,
                "Location", "Sharing your location", "location", "Location");
        notice.showNotification();
        assertEquals("Sharing your location", shadowOf(shadowOf(manager).getNotification(NotificationUtil.NOTIFICATION_ID)).getContentText());
        notice.cancelNotification();
        // After cancel, the manager holds no notification at all.
        assertEquals(0, shadowOf(manager).size());

        // The service gets the notification built above through the notification extra; its title,
        // Location, shows up as the foreground notification.
        Intent start = new Intent(activity, LocationService.class).setAction(LocationService.STARTFOREGROUND_ACTION)
                .putExtra("notification", notice.getNotification());
        ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        assertEquals("Location", shadowOf(service.get()).getLastForegroundNotification().extras.getString("android.title"));
        // The stop action ends foreground mode, and the service also stops itself.
        service.withIntent(new Intent(LocationService.STOPFOREGROUND_ACTION)).startCommand(0, 2);
        assertTrue(shadowOf(service.get()).isForegroundStopped());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());

        // Building this notification leaves the channel ANDROID_CHANNEL_ID registered with the
        // manager, and the posted notification uses that channel.
        manager.notify(2, new NotificationUtils(activity).getAndroidChannelNotification("Messages", "You have a new message").build());
        assertEquals(NotificationUtils.ANDROID_CHANNEL_ID, shadowOf(manager).getNotification(2).getChannelId());
        assertNotNull(manager.getNotificationChannel(NotificationUtils.ANDROID_CHANNEL_ID));

        // The fine location permission is granted first, as a real caller must hold it to read the
        // last known fix.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = activity.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(24.7136);
        fix.setLongitude(46.6753);
        fix.setTime(1767225600000L);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Location last = locations.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        // The entity is filled from the fix read back, not from the literals, so the path through
        // LocationManager is tested too.
        LocationEntity point = new LocationEntity();
        point.userId = "1001";
        point.latitude = last.getLatitude();
        point.longitude = last.getLongitude();
        point.timeStamp = last.getTime();
        boolean[] sent = new boolean[1];
        TrailPresenter trail = new TrailPresenter();
        trail.attachView(new TrailContract.View() {
            @Override
            public void submitTrailSuccess() {
                sent[0] = true;
            }

            @Override
            public void submitTrailFailed(String errorMsg) {
                throw new AssertionError(errorMsg);
            }
        });
        // Submitting posts the point to the server; submitTrailSuccess sets the flag that the wait
        // below polls.
        trail.submitTrail(point);
        StandIn.idleUntil(() -> sent[0]);
        // The recorded body shows the mapping: the userId given as the string 1001 arrives as a
        // number, and timeStamp is sent under the key timestamp.
        JsonObject body = server.trails().get(0);
        assertEquals(1001L, body.get("userId").getAsLong());
        assertEquals(24.7136, body.get("latitude").getAsDouble(), 1e-9);
        assertEquals(46.6753, body.get("longitude").getAsDouble(), 1e-9);
        assertEquals(1767225600000L, body.get("timestamp").getAsLong());
    }

    /**
     * The lists and views: carousel, multi-select grid, filter chips, the news adapters, the
     * load-more footer, the inner scroll view, the arrow animation and the batch helper.
     */
    @Test
    public void listsAndViews() {
        List<ImageView> images = new ArrayList<>(Arrays.asList(new ImageView(activity), new ImageView(activity), new ImageView(activity)));
        // The pager is made the content view and idled, so its first pages exist before the jump.
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new AdPagerAdapter(activity, images));
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        // Jumping to page 2 without animation makes the adapter put the third image into the
        // pager.
        pager.setCurrentItem(2, false);
        assertSame(pager, images.get(2).getParent());

        // The attributes set the label key, three columns and the necessary flag.
        CustomMultiCheckBox days = new CustomMultiCheckBox(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.vallator.mes.mbap.R.attr.key, "Days")
                .addAttribute(com.vallator.mes.mbap.R.attr.span_num, "3")
                .addAttribute(com.vallator.mes.mbap.R.attr.necessary, "true").build());
        days.setCheckDatas(checkBeans("Mon", "Tue", "Wed"));
        // A forced layout so the grid creates its rows; without it, getChildAt returns null.
        layout(days);
        TextView label = days.findViewWithTag("CustomMultiCheckBoxText");
        // necessary=true puts an asterisk before the key.
        assertEquals("*Days", label.getText().toString());
        RecyclerView grid = days.findViewWithTag("contentView");
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        grid.getChildAt(1).findViewById(com.vallator.mes.mbap.R.id.checkBox).performClick();
        // Clicking the second box selects only Tue.
        assertEquals("Tue", days.getCheckedData2Str());
        // Built without attributes, the grid falls back to two columns.
        RecyclerView plain = new CustomMultiCheckBox(activity).findViewWithTag("contentView");
        assertEquals(2, ((GridLayoutManager) plain.getLayoutManager()).getSpanCount());

        FilterAdapter<FilterBean> filters = new FilterAdapter<>(activity);
        filters.setTextColor(Color.BLUE);
        filters.setList(filterBeans("All", "Gym", "Food"));
        Object[] picked = new Object[1];
        // The click passes the bean at the clicked position as obj.
        filters.setOnItemChildViewClickListener((child, position, action, obj) -> picked[0] = obj);
        RecyclerView chips = new RecyclerView(activity);
        chips.setLayoutManager(new LinearLayoutManager(activity));
        chips.setAdapter(filters);
        layout(chips);
        // Before any click, the first chip already has the set color.
        assertEquals(Color.BLUE, chip(chips, 0).getCurrentTextColor());
        chip(chips, 2).performClick();
        assertEquals("Food", ((FilterBean) picked[0]).name);
        // Rebinding after the click moves the set color to chip 2 and gives chip 0 the plain
        // textColorlightblack.
        filters.notifyDataSetChanged();
        layout(chips);
        assertEquals(Color.BLUE, chip(chips, 2).getCurrentTextColor());
        assertEquals(activity.getColor(com.vallator.mes.mbap.R.color.textColorlightblack), chip(chips, 0).getCurrentTextColor());

        ListView list = new ListView(activity);
        HomeBroadcastEntity.RecordsBean plainNews = news("New opening hours", null);
        HomeBroadcastEntity.RecordsBean picNews = news("Gym week", "/files/gym.png");
        BcNewsAdapter newsAdapter = new BcNewsAdapter(activity, Arrays.asList(plainNews, picNews), R.layout.item_bc_news);
        // Row 0 has no thumb, so its picture is gone. The date is compared with DateUtil's own
        // rendering of createTime as a string of digits, so the check does not depend on the time
        // zone.
        View row = newsAdapter.getView(0, null, list);
        assertEquals("Admin", text(row, R.id.tv_bc_news_writer));
        assertEquals(com.vallator.mes.middleware.util.DateUtil.timeStamp2Date("1767225600000"), text(row, R.id.tv_bc_news_date));
        assertEquals(View.GONE, row.findViewById(R.id.iv_bc_news).getVisibility());
        // Passing row back as convertView returns the same view, now bound to row 1, whose thumb
        // makes the picture visible.
        assertSame(row, newsAdapter.getView(1, row, list));
        assertEquals("Gym week", text(row, R.id.tv_bc_news_content));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_bc_news).getVisibility());
        View top = new BcTopAdapter(activity, Arrays.asList(plainNews), R.layout.item_bc_pic).getView(0, null, list);
        assertEquals("New opening hours", text(top, R.id.tv_bc_pic));
        assertEquals(View.GONE, top.findViewById(R.id.iv_bc_pic).getVisibility());
        BroadcastCateEntity.RecordsBean health = new BroadcastCateEntity.RecordsBean();
        health.categoryName = "Health";
        health.photoPath = "/files/health.png";
        View cate = new BcCateAdapter(activity, Arrays.asList(health), R.layout.item_bc_cate).getView(0, null, list);
        assertEquals("Health", text(cate, R.id.tv_bc_cate));
        // The thumb and category photo paths are relative; the wait for both GETs shows that they
        // are fetched from the server the app is set to.
        StandIn.idleUntil(() -> server.requests().containsAll(Arrays.asList("GET /files/gym.png", "GET /files/health.png")));

        CustomMoreView more = new CustomMoreView(activity);
        // The status codes are judged only by their effect: 1001 shows the footer with the loading
        // text, and 1004 hides the text.
        more.setStatus(1001);
        TextView moreText = more.findViewById(com.vallator.mes.middleware.R.id.moreText);
        assertEquals(View.VISIBLE, more.getVisibility());
        assertEquals(activity.getString(com.vallator.mes.middleware.R.string.common_loading), moreText.getText().toString());
        more.setStatus(1004);
        assertEquals(View.GONE, moreText.getVisibility());

        boolean[] disallowed = new boolean[1];
        // A parent that records the last disallow-intercept request from its child.
        FrameLayout outer = new FrameLayout(activity) {
            @Override
            public void requestDisallowInterceptTouchEvent(boolean disallow) {
                disallowed[0] = disallow;
                super.requestDisallowInterceptTouchEvent(disallow);
            }
        };
        outer.addView(new MyScrollView(activity));
        layout(outer);
        // A down event at 10,10 lands in the laid-out scroll view, which asks the parent not to
        // intercept.
        outer.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(disallowed[0]);

        ImageView arrow = new ImageView(activity);
        AnimatorUtil.rotationExpandIcon(arrow, 0f, 180f);
        // 600 ms of looper time is enough for the rotation to reach its end value of 180.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(180f, arrow.getRotation(), 0.01f);

        // The same function is applied to each argument, here the label and the grid.
        ObjectUtil.<View, Void>commonOperation(view -> {
            view.setVisibility(View.INVISIBLE);
            return null;
        }, label, grid);
        assertEquals(View.INVISIBLE, label.getVisibility());
        assertEquals(View.INVISIBLE, grid.getVisibility());
    }

    /**
     * The NFC controller with the tag the activity receives while in front.
     */
    @Test
    public void nfcTagReachesTheListener() {
        // NFC is reported present, as a system feature and enabled, so getDefaultAdapter returns
        // an adapter the controller can use.
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
        shadowOf(adapter).setEnabled(true);
        NFCController nfc = new NFCController(activity);
        nfc.onInit();
        // Resuming turns on foreground dispatch for this activity.
        nfc.onResumeNFC(activity);
        assertSame(activity, shadowOf(adapter).getEnabledActivity());
        NFCEntity[] received = new NFCEntity[1];
        nfc.setOnNFCListener(raw -> received[0] = raw);

        // A text record together with its Ndef tech extras: max length 137, read-only, NFC Forum
        // type 2.
        NdefMessage message = new NdefMessage(NdefRecord.createTextRecord("en", "Health-PassportNFC://m1/0"));
        Bundle ndef = new Bundle();
        ndef.putParcelable(Ndef.EXTRA_NDEF_MSG, message);
        ndef.putInt(Ndef.EXTRA_NDEF_MAXLENGTH, 137);
        ndef.putInt(Ndef.EXTRA_NDEF_CARDSTATE, Ndef.NDEF_MODE_READ_ONLY);
        ndef.putInt(Ndef.EXTRA_NDEF_TYPE, Ndef.TYPE_2);
        Tag tag = Tag.createMockTag(new byte[]{0x04, (byte) 0xA1, 0x3F}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0L);
        // An NDEF-discovered intent carries the message itself. The listener gets the text, the
        // tag id in upper-case hex, the type and the max size.
        nfc.dealNFCTag(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{message}));
        assertEquals("Health-PassportNFC://m1/0", received[0].content);
        assertEquals("04A13F", received[0].id);
        assertEquals(Ndef.NFC_FORUM_TYPE_2, received[0].type);
        assertEquals(137, received[0].maxSize);

        // A tag-discovered intent without messages reports the type as the Ndef class name.
        nfc.dealNFCTag(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        assertEquals(Ndef.class.getName(), received[0].type);
        // An intent with no tag returns the nfc_get_data_empty text.
        assertEquals(activity.getString(com.vallator.mes.nfc.R.string.nfc_get_data_empty),
                nfc.dealNFCTag(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED)));
        // Pausing turns foreground dispatch off again.
        nfc.onPauseNFC(activity);
        assertSame(activity, shadowOf(adapter).getDisabledActivity());

        // a URI record's first byte is a prefix code: 0x04 is "https://"
        NdefMessage link = new NdefMessage(NdefRecord.createUri("https://app-public.example/nfc/m1"));
        nfc.dealNFCTag(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag)
                .putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new Parcelable[]{link}));
        assertEquals("https://app-public.example/nfc/m1", received[0].content);
        // a tag holding a blank text record, read through its NDEF technology by the phone's NFC service
        NdefMessage blank = new NdefMessage(new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, null, new byte[0]));
        // The proxy answers for the NFC service: ndefRead returns the blank message, every boolean
        // method returns true, and everything else returns null.
        INfcTag reader = (INfcTag) Proxy.newProxyInstance(INfcTag.class.getClassLoader(), new Class<?>[]{INfcTag.class},
                (proxy, method, args) -> method.getName().equals("ndefRead") ? blank : method.getReturnType() == boolean.class ? true : null);
        Tag held = new Tag(new byte[]{0x04, (byte) 0xA1, 0x3F}, new int[]{TagTechnology.NDEF}, new Bundle[]{ndef}, 0, 0L, reader);
        // Marking NDEF as the connected technology lets the Ndef read go through the proxy.
        held.setConnectedTechnology(TagTechnology.NDEF);
        nfc.dealNFCTag(new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, held));
        // A record with an empty payload yields empty content.
        assertEquals("", received[0].content);
    }

    /**
     * A short toast shows once; a place without an address, or a lookup that fails, reaches the
     * geocoder's failure.
     */
    @Test
    public void shortToastAndFailedGeocoding() {
        // Duration 0 is Toast.LENGTH_SHORT; after ten seconds of looper time the toast has been
        // shown exactly once.
        MyToast.show(activity, "Saved", 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, ShadowToast.shownToastCount());

        Throwable[] failed = new Throwable[1];
        AsyncGeocoder.Callback callback = new AsyncGeocoder.Callback() {
            @Override
            public void success(Address address) {
                throw new AssertionError(address);
            }

            @Override
            public void failure(Throwable throwable) {
                failed[0] = throwable;
            }
        };
        // The first point gets no address, which ends in failure.
        new AsyncGeocoder(activity).reverseGeocode(24.7136, 46.6753, callback);
        StandIn.idleUntil(() -> failed[0] != null);
        // Latitude 100 lies outside -90 to 90. The failure must be an IllegalArgumentException,
        // and the wait checks the type because failed still holds the first failure.
        new AsyncGeocoder(activity).reverseGeocode(100, 46.6753, callback);
        StandIn.idleUntil(() -> failed[0] instanceof IllegalArgumentException);
    }

    /**
     * The web fragments: only a page of the app's host gets the user, or the session with a link it
     * opens; pages may not read files; a map link without address or map app starts nothing.
     */
    @Test
    public void webFragmentsKeepTheUserAndSessionToTheAppsPages() {
        // A FragmentActivity, since the web fragments are added through its support fragment
        // manager.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        String own = MyApplication.getWebHost() + "/#/Passport";
        // Each fragment is added in turn to the same host and checked the same way.
        for (Fragment fragment : new Fragment[]{new PermitWebFragment(), new MybookingFragment()}) {
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            WebView web = fragment.getView().findViewWithTag("webview");
            // Scripts in file URLs may not read other files or other origins.
            assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
            assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
            // After a foreign page has loaded, getUserInfo gets no answer at all.
            web.loadUrl("https://news.example/story");
            pageCall(web, "getUserInfo", "");
            assertNull(shadowOf(web).getLastEvaluatedJavascript());
            // The app's own Passport page, on the web host, gets an AppBridge answer.
            web.loadUrl(own);
            pageCall(web, "getUserInfo", "");
            assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("AppBridge.answer"));
            // With checkActivities on, starting an activity that nothing resolves would throw, so
            // the two map calls, one without an address, must start nothing.
            shadowOf(activity.getApplication()).checkActivities(true);
            pageCall(web, "mapUrl", "{}");
            pageCall(web, "mapUrl", "{\"param\":\"geo:24.71,46.67\"}");
            shadowOf(activity.getApplication()).checkActivities(false);
        }

        // The session value that the health code fragment hands to links it opens.
        SharedPreferencesUtils.setParam(activity, "authorization", "Bearer t0k3n");
        HealthCodeWebFragment code = new HealthCodeWebFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, code).commitNow();
        WebView web = code.getView().findViewWithTag("webview");
        // A foreign link opens the web screen with its URL but without the session.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://news.example/story");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals("https://news.example/story", next.getStringExtra("WEB_URL"));
        assertNull(next.getStringExtra("WEB_AUTHORIZATION"));
        // A link on the app's own host carries the session along.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, own);
        assertEquals("Bearer t0k3n", shadowOf(host).getNextStartedActivity().getStringExtra("WEB_AUTHORIZATION"));
    }

    private static void pageCall(WebView web, String handler, String data) {
        // Builds a bridge call with callback id c1 and the data URL-encoded, as the page script
        // would.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jsbridge://call?handler=" + handler + "&callbackId=c1&data=" + Uri.encode(data));
    }

    /**
     * A widget registered with the widget router, inflated with attributes, refreshed every second
     * on the main thread while in the window and no more once it leaves it.
     */
    @Test
    public void widgetRegistersAndRefreshesOnTheMainThread() throws Exception {
        // A new router registers the widget and gives it back under the name TickWidget.
        WidgetRouter router = new WidgetRouter();
        // Built with an empty attribute set, the way inflation passes attributes.
        TickWidget widget = new TickWidget(activity, Robolectric.buildAttributeSet().build());
        router.register(widget);
        assertSame(widget, router.getWidget("TickWidget"));

        // Attached to the window, the widget may refresh; doRefresh(1) asks for one refresh each
        // second.
        activity.setContentView(widget);
        widget.doRefresh(1);
        // Two ticks, both on the main thread.
        StandIn.idleUntil(() -> widget.ticks.size() == 2);
        Thread main = Looper.getMainLooper().getThread();
        assertEquals(Arrays.asList(main, main), widget.ticks);
        ((ViewGroup) widget.getParent()).removeView(widget);
        // The widget is removed from the window, then 1.5 s of real time pass before an idle; the
        // count stays at 2.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, widget.ticks.size());
    }

    public static class TickWidget extends BaseWidgetLayout {
        /**
         * A Vector, so the list stays consistent whichever thread refresh runs on.
         */
        final List<Thread> ticks = new Vector<>();

        public TickWidget(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected int layoutId() {
            // Returns 0; the test needs no content in the widget.
            return 0;
        }

        @Override
        protected void refresh() {
            ticks.add(Thread.currentThread());
        }
    }

    private static void layout(View view) {
        // An exact 1080 by 1920 measure and layout, so lists create and place their child rows.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private static TextView chip(RecyclerView chips, int position) {
        // The chip's name view in the row at that position.
        return chips.getChildAt(position).findViewById(com.vallator.mes.mbap.R.id.filterName);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * A news bean with a fixed writer and time; a null thumb leaves the picture hidden.
     */
    private static HomeBroadcastEntity.RecordsBean news(String title, String thumb) {
        HomeBroadcastEntity.RecordsBean bean = new HomeBroadcastEntity.RecordsBean();
        bean.writer = "Admin";
        bean.title = title;
        bean.thumbPhotoAddr = thumb;
        bean.createTime = 1767225600000L;
        return bean;
    }

    /**
     * Beans with only a name set, one per argument, in argument order.
     */
    private static List<CheckBean> checkBeans(String... names) {
        List<CheckBean> list = new ArrayList<>();
        for (String name : names) {
            CheckBean bean = new CheckBean();
            bean.name = name;
            list.add(bean);
        }
        return list;
    }

    private static List<FilterBean> filterBeans(String... names) {
        List<FilterBean> list = new ArrayList<>();
        for (String name : names) {
            FilterBean bean = new FilterBean();
            bean.name = name;
            list.add(bean);
        }
        return list;
    }
}
