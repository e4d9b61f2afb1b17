/*
 * First step of password recovery: takes an account identifier, checks it and asks for an SMS
 * code. onInit reads the user type from the "LOGIN_TYPE" extra, and the next button sends it with
 * the trimmed input through the VeriCodeAPI presenter. The VeriCodeContract.View callbacks then
 * either move on to the "CHECK_CODE" screen or show a toast. A loading dialog is opened before the
 * request and closed in both callbacks.
 */
package com.vallator.mes.module_login.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseControllerActivity;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.mbap.view.CustomEditText;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.SmsCodeEntity;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.VeriCodeAPI;
import com.vallator.mes.module_login.model.contract.VeriCodeContract;
import com.vallator.mes.module_login.presenter.VeriCodePresenter;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 找回密码界面（发送验证码）
 */
@Presenter(value = {VeriCodePresenter.class})
public class ForgetPassWordActivity extends BaseControllerActivity implements VeriCodeContract.View {
    @BindByTag("usernameInput")
    CustomEditText usernameInput;
    @BindByTag("nextBtn")
    TextView nextBtn;
    @BindByTag("llBack")
    LinearLayout llBack;
    // Sent as the first argument of getCode; stays 0 when the extra is absent.
    private int mUserType = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.forget_password;
    }

    @Override
    protected void onInit() {
        super.onInit();
        StatusBarUtil.setStatusBarMode(this, true, R.color.bg_app);
        StatusBarUtil.setStatusBarColor(this, R.color.bg_app);
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
        mUserType = getIntent().getIntExtra("LOGIN_TYPE", 0);

    }

    @Override
    protected void initListener() {
        super.initListener();
        llBack.setOnClickListener(v -> back());
        // throttleFirst passes only the first click in each 200 ms window, so a quick double tap
        // sends a single request.
        RxView.clicks(nextBtn).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Checks run on the trimmed input, blank first, then longer than 50
                        // characters; for example, 51 characters shows the login_pass_more_50
                        // dialog and sends nothing.
                        if (TextUtils.isEmpty(usernameInput.getContent().trim())) {
                            showDialog(getString(R.string.National_id_isempty), "Error", R.layout.dia_send_code_error);
                        } else {
                            if (usernameInput.getContent().trim().length() > 50) {
                                showDialog(getString(R.string.login_pass_more_50), "Error", R.layout.dia_send_code_error);
                            } else {
                                onLoading("Sending SMS Code");
                                presenterRouter.create(VeriCodeAPI.class).getCode(mUserType, usernameInput.getContent().trim(), "");
                            }
                        }
                    }
                });
    }

    // Error dialog as wide as the screen and as tall as its content, with a title, a message and a
    // confirm button that gets no click listener of its own.
    private void showDialog(String msg, String title, int id) {
        new CustomDialog(context).layout(id, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, msg)
                .bindView(R.id.titleText, title)
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindClickListener(R.id.redBtn, null, true)
                .show();

    }


    @Override
    public void getCodeSuccess(CommonBAPEntity entity) {
        closeLoader();
        Bundle bundle = new Bundle();
        // The username is read again from the input field when the response arrives, trimmed, and
        // handed on under "loginUsername".
        bundle.putString("loginUsername", usernameInput.getContent().trim());
        SmsCodeEntity smsCodeEntity = (SmsCodeEntity) entity.data;
        if (entity != null && smsCodeEntity != null) {
            // LOGIN_CODE_MSG is added only when the response carries a SmsCodeEntity; otherwise
            // the next screen gets only the username.
            bundle.putString("LOGIN_CODE_MSG", smsCodeEntity.mobileMsg);
        }
        IntentRouter.go(context, "CHECK_CODE", bundle);

    }

    @Override
    public void getCodeFailed(String errorMsg) {
        ToastUtils.show(context, (ErrorMsgHelper.msgParse(errorMsg)));
        closeLoader();
    }
}
