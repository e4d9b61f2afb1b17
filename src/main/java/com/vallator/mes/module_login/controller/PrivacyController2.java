package com.vallator.mes.module_login.controller;

import android.content.Context;
import android.content.Intent;

import com.vallator.common.view.base.controller.BaseDataController;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.module_login.ui.PrivacyNoticeActivity;

/**
 * Privacy gate of the account-type screen: until the user has agreed (preference AGREE_TAG, set
 * by PrivacyNoticeActivity or by a page's "agree"), the privacy notice opens over the screen.
 * Agreeing closes it; quitting exits the app.
 */
public class PrivacyController2 extends BaseDataController {

    public PrivacyController2(Context context) {
        super(context);
    }

    @Override
    public void initData() {
        super.initData();
        // The default is false: on a fresh install, or with the preference cleared, the notice
        // opens every time initData runs.
        if (!SharedPreferencesUtils.getParam(context, "AGREE_TAG", false)) {
            // Opens over the current screen, which stays beneath it. Nothing here waits for the
            // answer.
            context.startActivity(new Intent(context, PrivacyNoticeActivity.class));
        }
    }
}
