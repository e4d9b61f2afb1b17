/*
 * Shows the About screen, filling the title, app icon, app name and a fixed version label in code.
 * The text from the tappable bracket onward in the suggestion description becomes a link that
 * opens an email composer. The back button is throttled through RxView before it calls back().
 * goPrivacy opens the privacy page in the in-app web screen through IntentRouter.
 */
package com.vallator.mes.module_login.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseActivity;
import com.vallator.common.view.util.LogUtil;
import com.vallator.mes.mbap.utils.StatusBarUtils;
import com.vallator.mes.mbap.view.CustomImageButton;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.util.SystemUtil;
import com.vallator.mes.middleware.util.TextViewUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class AboutActivity extends BaseActivity {
    @BindByTag("aboutIv")
    ImageView aboutIv;
    @BindByTag("aboutName")
    TextView aboutName;
    @BindByTag("buildVersion")
    TextView buildVersion;
    @BindByTag("aboutSuggestionDescription")
    TextView aboutSuggestionDescription;

    @BindByTag("titleText")
    TextView titleText;
    @BindByTag("leftBtn")
    CustomImageButton leftBtn;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_about;
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtils.setWindowStatusBarColor(this, R.color.themeColor);
        titleText.setText(context.getString(R.string.login_about_us));
        aboutIv.setImageResource(R.drawable.ic_app_launcher);
        aboutName.setText(getResources().getString(R.string.health_passport));
        // The label is the literal text " V1.0.1" and is not read from the package info.
        buildVersion.setText(" V" + "1.0.1");
        // The text comes from the layout, and the link runs from the first "[" to its end, so the
        // text must contain a "[".
        String text = aboutSuggestionDescription.getText().toString();
        // The last argument is the listener that runs when the coloured range is tapped; it logs
        // and then hands the address to SystemUtil.sendEmail.
        TextViewUtil.setSpan(aboutSuggestionDescription, text, true, R.color.themeColor,
                text.indexOf("["), text.length(), 14,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogUtil.d("email");
                        SystemUtil.sendEmail(context, "feedback-group@mail.example");
                    }
                });
    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst keeps only the first tap in each two-second window, so a burst of taps
        // calls back() once.
        RxView.clicks(leftBtn).throttleFirst(2, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                back();
            }
        });
    }

    /**
     * Takes a View, the shape of a click handler, which it ignores. It builds the URL from the
     * application's web host plus the private route, asks for full screen, and routes to "web".
     */
    public void goPrivacy(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("WEB_URL", MyApplication.getWebHost() + "/#/private");
        bundle.putBoolean("FULL_SCREEN", true);
        IntentRouter.go(context, "web", bundle);
    }
}
