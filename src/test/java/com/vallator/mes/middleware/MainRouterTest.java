/*
 * Drives the app's routers from a plain Robolectric activity and checks each started intent by the
 * class name of its component. Each route name goes through the login module's IntentRouter, one
 * name at a time. Robolectric's getNextStartedActivity removes the intent it returns, so each
 * check sees only what the preceding call started. A bundle passed with a route must reach the
 * started intent, the middleware's own IntentRouter must open the message screen, and names with
 * no screen must start nothing. MyApplication.onCreate has already run under the Robolectric
 * runner, so the routes it sets up are in place.
 */
package com.vallator.mes.middleware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.vallator.mes.middleware.ui.ImageViewActivity;
import com.vallator.mes.module_login.ui.AboutActivity;
import com.vallator.mes.module_login.ui.CameraScanActivity;
import com.vallator.mes.module_login.ui.CheckCodeActivity;
import com.vallator.mes.module_login.ui.CheckCodeLedActivity;
import com.vallator.mes.module_login.ui.ForgetPassWordActivity;
import com.vallator.mes.module_login.ui.ForgetPassWordNewActivity;
import com.vallator.mes.module_login.ui.LoginActivity;
import com.vallator.mes.module_login.ui.LoginCodeActivity;
import com.vallator.mes.module_login.ui.LoginTypeActivity;
import com.vallator.mes.module_login.ui.MainActivity;
import com.vallator.mes.module_login.ui.MainFacAct;
import com.vallator.mes.module_login.ui.PasswdSettingActivity;
import com.vallator.mes.module_message.ui.MessageInfoActivity;
import com.vallator.mes.module_schedule.ui.TodayScheduleNewActivity;
import com.vallator.mes.module_webview.ui.NewsWebActivity;
import com.vallator.mes.module_webview.ui.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * After the app starts (MyApplication.onCreate runs MainRouter.setup()), every route name opens
 * its screen through the router the callers use, routes of other modules included; a name with
 * no screen opens nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class MainRouterTest {

    @Test
    public void everyRouteOpensItsScreen() {
        // The activity is only a caller: its shadow records every intent started from it.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ShadowActivity shadow = shadowOf(from);

        // Each entry pairs a route name with the activity class it must open. The names are
        // matched exactly as written, mixed case included, and screens from the message, schedule,
        // webview and middleware packages appear next to the login screens.
        Object[][] loginRoutes = {
                {"login_type", LoginTypeActivity.class}, {"login", LoginActivity.class},
                {"LOGIN_CODE", LoginCodeActivity.class}, {"FORGET_PASSWORD_ACT", ForgetPassWordActivity.class},
                {"CHECK_CODE", CheckCodeActivity.class}, {"FORGET_PASSWORD_NEW", ForgetPassWordNewActivity.class},
                {"PASSWORD_SETTING", PasswdSettingActivity.class}, {"CHECK_LED_CODE", CheckCodeLedActivity.class},
                {"main", MainActivity.class}, {"facility", MainFacAct.class}, {"ABOUT", AboutActivity.class},
                {"CAMERA_SCAN", CameraScanActivity.class},
                {"web", WebActivity.class}, {"newsweb", NewsWebActivity.class},
                {"MSG_INFO", MessageInfoActivity.class}, {"TODAY_SCHEDULES", TodayScheduleNewActivity.class},
                {"IMAGE_VIEW", ImageViewActivity.class},
        };
        for (Object[] route : loginRoutes) {
            com.vallator.mes.module_login.IntentRouter.go(from, (String) route[0]);
            Intent started = shadow.getNextStartedActivity();
            // A null intent means the route started nothing; the message names the route.
            assertNotNull(route[0] + " opens nothing", started);
            // Class names are compared as strings, so the route name is also the message when the
            // wrong screen opens.
            assertEquals((String) route[0], ((Class<?>) route[1]).getName(), started.getComponent().getClassName());
        }

        // The caller's extras go with the route.
        android.os.Bundle bundle = new android.os.Bundle();
        // The extra is 1 and the read below defaults to 0, so a bundle dropped on the way reads 0
        // and fails.
        bundle.putInt("LOGIN_TYPE", 1);
        com.vallator.mes.module_login.IntentRouter.go(from, "login", bundle);
        assertEquals(1, shadow.getNextStartedActivity().getIntExtra("LOGIN_TYPE", 0));

        // The message list opens a message through the middleware router.
        IntentRouter.go(from, "MSG_INFO");
        // The intent from the middleware router lands in the same shadow queue as the others.
        assertEquals(MessageInfoActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // A name with no screen must leave the queue empty: getNextStartedActivity returns null
        // when nothing was started.
        for (String none : new String[]{"NETWORK_SETTING", "MIME", "no_such_route"}) {
            com.vallator.mes.module_login.IntentRouter.go(from, none);
            assertNull(none + " opens a screen", shadow.getNextStartedActivity());
        }
    }
}
