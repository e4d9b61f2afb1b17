/*
 * Shows a full-screen privacy notice and records the user's consent. After the base class inflates
 * the layout and binds the tagged views, initView makes the tail of two strings tappable: one
 * opens the privacy page in the in-app web screen, the other starts an email. Agreeing writes the
 * AGREE_TAG flag to shared preferences and closes the screen. Quitting or pressing back exits the
 * whole app instead, so no flag is written.
 */
package com.vallator.mes.module_login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseControllerActivity;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.mes.mbap.utils.StatusBarUtils;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.middleware.util.SystemUtil;
import com.vallator.mes.middleware.util.TextViewUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class PrivacyNoticeActivity extends BaseControllerActivity {
    @BindByTag("tvPrivacy")
    TextView tvPrivacy;
    @BindByTag("tvEmail")
    TextView tvEmail;

    @BindByTag("agreeBtn")
    TextView agreeBtn;
    @BindByTag("quitBtn")
    TextView quitBtn;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_privacy_notice;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // The status bar is set up with the translate colour and then hidden, so the notice gets
        // the whole screen.
        StatusBarUtil.setStatusBarMode(this, false, (R.color.translate));
        StatusBarUtils.hideStatusBar(this);
    }

    @Override
    protected void initView() {
        super.initView();
        String privacyText1 = getString(R.string.privacy_text1);
        // The range passed runs from length minus 15 to length, which is the last 15 characters.
        // For a 40-character string that is 25 to 40, so the resource text must have at least 15
        // characters.
        TextViewUtil.setSpan(tvPrivacy, privacyText1, true, R.color.ntxt_c9, privacyText1.length() - 15, privacyText1.length(), 16, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("WEB_URL", MyApplication.getWebHost() + "/#/private");
                bundle.putString("TITLE", "Private");
                bundle.putBoolean("HAS_TITLE", true);
                IntentRouter.go(context, "web", bundle);
            }
        });
        String privacyText2 = getString(R.string.privacy_text2);
        // This uses the same pattern with the last 6 characters, for example 20 to 26 for a
        // 26-character string.
        TextViewUtil.setSpan(tvEmail, privacyText2, true, R.color.ntxt_c9, privacyText2.length() - 6, privacyText2.length(), 16, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SystemUtil.sendEmail(context, "ithelpdesk@helpdesk.example");
            }
        });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst lets the first click through and drops any further clicks within 200 ms,
        // so a double tap cannot run the handler twice.
        RxView.clicks(agreeBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        SharedPreferencesUtils.setParam(context, "AGREE_TAG", true);
                        finish();
                    }
                });
        RxView.clicks(quitBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        MyApplication.exitApp();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back ends the app rather than returning to an earlier screen, so the notice cannot be
        // passed without agreeing.
        MyApplication.exitApp();
    }
}
