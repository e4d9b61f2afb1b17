/*
 * Lets the user choose employee or operator login, stores the choice as USER_TYPE in shared
 * preferences and opens the login route. Both buttons take the incoming extras, add FIRST_LOGIN
 * and LOGIN_TYPE, and pass them on. Pressing back finishes this screen and calls exitApp.
 */
package com.vallator.mes.module_login.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Controller;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseControllerActivity;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.utils.StatusBarUtils;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.controller.PrivacyController2;

import java.util.concurrent.TimeUnit;

@Controller(value = {PrivacyController2.class})
public class LoginTypeActivity extends BaseControllerActivity{

    @BindByTag("tvLoginAsEmployee")
    TextView tvLoginAsEmployee;
    @BindByTag("tvLoginAsOperator")
    TextView tvLoginAsOperator;

    private boolean isFirstIn = false;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_login_type;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The status bar is made transparent and then hidden on this screen.
        StatusBarUtil.setStatusBarMode(this, false, R.color.translate);
        StatusBarUtils.hideStatusBar(this);
    }

    @Override
    protected void initListener() {
        super.initListener();
        // Choosing operator stores USER_TYPE 1 before opening the login screen. The code screen
        // later reads this value to pick the facility route and to send the user type. The
        // 2-second throttle stops a double tap from opening two login screens. The extras this
        // screen came with (a forced re-login's loginInvalid and FORCED_RETIREMENT_OR_NOT) go on.
        RxView.clicks(tvLoginAsOperator)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> {
                    SharedPreferencesUtils.setParam(getApplicationContext(), "USER_TYPE", 1);

                    // Falls back to an empty bundle when this screen was opened without extras.
                    Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
                    bundle.putBoolean("FIRST_LOGIN", true);
                    bundle.putInt("LOGIN_TYPE", 1);
                    IntentRouter.go(LoginTypeActivity.this, "login", bundle);
                });

        RxView.clicks(tvLoginAsEmployee)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Employee is USER_TYPE 0, which the code screen routes to main after login;
                    // LOGIN_TYPE carries the same value.
                    SharedPreferencesUtils.setParam(getApplicationContext(), "USER_TYPE", 0);

                    Bundle bundle = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
                    bundle.putBoolean("FIRST_LOGIN", true);
                    bundle.putInt("LOGIN_TYPE", 0);
                    IntentRouter.go(LoginTypeActivity.this, "login", bundle);
                });
    }


    @Override
    public void onBackPressed() {
        // Back does not return to an earlier screen: this screen finishes and the application exit
        // is requested.
        finish();
        MyApplication.exitApp();
    }
}
