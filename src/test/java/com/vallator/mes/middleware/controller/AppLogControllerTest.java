package com.vallator.mes.middleware.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vallator.common.view.App;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.StandIn;
import com.vallator.mes.mbap.utils.DateUtil;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.util.NetworkDataManager;
import com.vallator.mes.module_login.ui.WelcomeActivity;
import com.vallator.mes.standin.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 32: at the start the stored crash text is sent and cleared; with the app log on, the
 * network rows the interceptors wrote are sent once a new day has come, then deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLogControllerTest {

    private StandInServer server;

    @After
    public void tearDown() {
        // The log switch is static, so it would carry over into later tests if left on.
        NetworkDataManager.setIsAppLogEnable(false);
        server.stop();
    }

    @Test
    public void crashTextAndADaysNetworkRowsReachTheServer() throws Exception {
        server = StandIn.start();
        Context app = App.getAppContext();
        // a crash, caught by the handler MyApplication installs
        try {
            // The installed handler is called directly, so the crash text is stored without ending
            // the test thread.
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } catch (NullPointerException noSystemHandler) {
            // a device has the system's handler to pass the crash on to; the test host has none
        }
        String crash = SharedPreferencesUtils.getParam(app, "NEW_ERROR_LOG", "");
        assertTrue(crash, crash.contains("java.lang.IllegalStateException: boom"));

        start();
        // This waits for the log switch as well, because the next steps count rows that are only
        // written with logging on.
        StandIn.idleUntil(() -> server.errorLogs().size() == 1 && NetworkDataManager.isIsAppLogEnable());
        assertEquals(crash, server.errorLogs().get(0));
        // The default "x" keeps a missing key from passing as cleared. Only a stored empty string
        // counts.
        StandIn.idleUntil(() -> "".equals(SharedPreferencesUtils.getParam(app, "NEW_ERROR_LOG", "x")));
        String today = DateUtil.dateFormat(System.currentTimeMillis());
        assertEquals(today, SharedPreferencesUtils.getParam(app, "LOG_DATE", ""));

        // the same day: this start's own request is logged, nothing is sent
        start();
        StandIn.idleUntil(() -> rows() > 0);

        // a new day: the rows go to the server and are deleted
        SharedPreferencesUtils.setParam(app, "LOG_DATE", DateUtil.dateFormat(System.currentTimeMillis() - 86_400_000L));
        start();
        StandIn.idleUntil(() -> server.appLogs().size() == 1 && rows() == 0);
        assertTrue(server.appLogs().get(0), server.appLogs().get(0).contains("/healthcode/app/appLogEnable"));
        assertEquals(today, SharedPreferencesUtils.getParam(app, "LOG_DATE", ""));

        // the log switched off on the server: rows are deleted unsent and logging stops
        server.setAppLogEnable(false);
        start();
        StandIn.idleUntil(() -> !NetworkDataManager.isIsAppLogEnable());
        assertEquals(0, rows());
        // Neither the same-day start nor the disabled start may add an upload.
        assertEquals("one upload, on the new day only", 1, server.appLogs().size());
    }

    /** The app's start: WelcomeActivity runs the log upload. */
    private static void start() {
        // setup() runs create, start and resume, and the upload begins somewhere in these steps.
        Robolectric.buildActivity(WelcomeActivity.class).setup();
    }

    /**
     * Rows are counted in the database the interceptors write to.
     */
    private static int rows() {
        return MyApplication.dao().getNetworkDataEntityDao().loadAll().size();
    }
}
