/*
 * Splash screen that starts log setup, waits 100 ms and then sends the user to one of four routes
 * based on login state. A logged-in account whose state equals 1 goes to password setting. Other
 * logged-in users go to main or facility, depending on the stored USER_TYPE. Anyone else goes to
 * login_type, and the welcome screen then finishes so it is not left on the back stack.
 */
package com.vallator.mes.module_login.ui;

import android.os.Bundle;
import android.os.Handler;

import com.vallator.common.view.base.activity.BaseActivity;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.controller.AppLogController;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;

public class WelcomeActivity extends BaseActivity {
    @Override
    protected int getLayoutID() {
        return R.layout.ac_welcome;
    }

    @Override
    protected void onInit() {
        super.onInit();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.white);
        StatusBarUtils.hideStatusBar(this);
        new AppLogController(this).initData();

        // The no-argument Handler uses the current thread's looper, here the main thread, so
        // routing and finish run on the UI thread.
        new Handler().postDelayed(() -> {
            if (MBapApp.isIsLogin()) {
                if (MyApplication.getAccountInfo().state == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("FIRST_LOGIN", true);
                    IntentRouter.go(WelcomeActivity.this, "PASSWORD_SETTING", bundle);
                } else {
                    Bundle bundle = new Bundle();
                    // USER_TYPE defaults to 0 when it was never stored, so a user with no saved
                    // type lands on main.
                    if (SharedPreferencesUtils.getParam(WelcomeActivity.this, "USER_TYPE", 0) == 0) {
                        IntentRouter.go(WelcomeActivity.this, "main", bundle);
                    } else {
                        IntentRouter.go(WelcomeActivity.this, "facility", bundle);
                    }
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("FIRST_LOGIN", true);
                IntentRouter.go(WelcomeActivity.this, "login_type", bundle);
            }
            finish();
        }, 100);
    }
}
