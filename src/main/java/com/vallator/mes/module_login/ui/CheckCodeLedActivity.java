/*
 * Runs a four-box verification-code screen that changes the password of a logged-in user. Input
 * handling matches the other code screen: each typed character moves into mCodes, delete pops the
 * last entry, and a fourth entry submits at once. Resend goes through VeriCodeAfterLoginAPI with
 * the application's stored user name, and submit sends the user type, the password from the intent
 * and the code to PasswordAPI.saveNewPwd. On success a dialog appears; its button resets the
 * stored account state and calls MineAPI.logout. A successful logout routes to login_type and
 * closes this screen.
 */
package com.vallator.mes.module_login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseControllerActivity;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.listener.OnSuccessListener;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.controller.VeriCodeCounterController;
import com.vallator.mes.module_login.model.api.MineAPI;
import com.vallator.mes.module_login.model.api.PasswordAPI;
import com.vallator.mes.module_login.model.api.VeriCodeAfterLoginAPI;
import com.vallator.mes.module_login.model.bean.CheckVerificationCodeBean;
import com.vallator.mes.module_login.model.contract.MineContract;
import com.vallator.mes.module_login.model.contract.PasswordContract;
import com.vallator.mes.module_login.model.contract.VeriCodeAfterLoginContract;
import com.vallator.mes.module_login.presenter.LogoutPresenter;
import com.vallator.mes.module_login.presenter.PasswordPresenter;
import com.vallator.mes.module_login.presenter.VeriCodeAfterLoginPersenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Three presenters are listed, and the class implements their three view contracts, so password,
 * code and logout results all arrive as callbacks on this activity.
 */
@Presenter(value = {PasswordPresenter.class, VeriCodeAfterLoginPersenter.class, LogoutPresenter.class})
public class CheckCodeLedActivity extends BaseControllerActivity implements PasswordContract.View,
        VeriCodeAfterLoginContract.View, MineContract.View {

    @BindByTag("llBack")
    LinearLayout llBack;
    @BindByTag("etCheckCode")
    EditText etCheckCode;
    @BindByTag("tvCheckCode1")
    TextView tvCheckCode1;
    @BindByTag("tvCheckCode2")
    TextView tvCheckCode2;
    @BindByTag("tvCheckCode3")
    TextView tvCheckCode3;
    @BindByTag("tvCheckCode4")
    TextView tvCheckCode4;

    @BindByTag("tvResendCode")
    TextView tvResendCode;

    @BindByTag("tvCodeMsg")
    TextView tvCodeMsg;

    @BindByTag("submitBtn")
    TextView submitBtn;

    private List<String> mCodes = new ArrayList<>();
    // Read from the "loginMima" intent extra and passed unchanged as the second argument of
    // saveNewPwd.
    private String mPassword;
    private String mCodeMsg;
    // Defaults to 0 when the preference is absent; it is sent with both the resend and the
    // password request.
    private int mUserType;
    CheckVerificationCodeBean checkVerificationCodeBean;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_check_code;
    }

    @Override
    protected void onInit() {
        super.onInit();
        StatusBarUtil.setStatusBarMode(this, true, R.color.bg_app);
        StatusBarUtil.setStatusBarColor(this, R.color.bg_app);
        mCodes = new ArrayList<>();
        mPassword = getIntent().getStringExtra("loginMima");
        mCodeMsg = getIntent().getStringExtra("LOGIN_CODE_MSG");
        mUserType = SharedPreferencesUtils.getParam(context, "USER_TYPE", 0);
        // Resend is locked for 60 seconds from the moment the screen opens.
        startCodeTime();
    }

    @Override
    protected void initView() {
        super.initView();
        etCheckCode.setFocusable(true);
        etCheckCode.setFocusableInTouchMode(true);
        etCheckCode.requestFocus();
        submitBtn.setEnabled(false);
        if (!TextUtils.isEmpty(mCodeMsg)) {
            tvCodeMsg.setText(mCodeMsg);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        llBack.setOnClickListener(v -> back());

        etCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null && s.length() > 0) {
                    // Clearing re-enters this watcher with empty text, which the length check
                    // skips. Input beyond four entries is cleared and dropped.
                    etCheckCode.setText("");
                    if (mCodes.size() < 4) {
                        mCodes.add(s.toString());
                        showCode();
                    }
                }
            }
        });

        etCheckCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled so one press removes one entry. With nothing stored
                // it returns false and leaves the key to default handling.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCodes.size() > 0) {
                        mCodes.remove(mCodes.size() - 1);
                        showCode();
                        return true;
                    }
                }
                return false;
            }
        });

        RxView.clicks(tvResendCode).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLoading("Sending SMS Code");
                        // The user name comes from MyApplication rather than from an intent extra,
                        // because this screen is reached after login.
                        presenterRouter.create(VeriCodeAfterLoginAPI.class).sendVerificationCodeAfterLogin(mUserType, MyApplication.getUserName(), "");
                    }
                });
        RxView.clicks(submitBtn).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        submit();
                    }
                });
    }

    // Stops silently after checkInput has shown its dialog. Otherwise it shows a loader with "..."
    // appended to the resource text and sends the password request.
    private void submit() {
        if (!checkInput()) {
            return;
        }
        loaderController.showLoader(getString(R.string.login_replacing_pass) + "...");
        presenterRouter.create(PasswordAPI.class).saveNewPwd(mUserType, mPassword, getVerCode());
    }

    // Rejects only an empty code and does not check length, since submit is normally reached with
    // four entries.
    private boolean checkInput() {

        if (TextUtils.isEmpty(getVerCode())) {
            showDialog(getString(R.string.login_code_empty), R.layout.dia_send_code_error);
            return false;
        }
        return true;
    }

    @Override
    public void sendVerificationCodeAfterLoginSuccess(CommonBAPEntity entity) {
        onLoadSuccess(entity.msg);
        // Reuses startCodeTime, so each successful resend locks the button for another 60 seconds.
        startCodeTime();
    }

    @Override
    public void sendVerificationCodeAfterLoginFailed(String errorMsg) {
        ToastUtils.show(context, "" + ErrorMsgHelper.msgParse(errorMsg));
        closeLoader();
    }

    /**
     * 获取验证码时间
     */
    private void startCodeTime() {
        tvResendCode.setVisibility(View.VISIBLE);
        tvResendCode.setEnabled(false);
        // 60 * 1000 is 60000 ms. When the count ends, the resend text is restored, re-enabled and
        // coloured blue.
        new VeriCodeCounterController(tvResendCode).setCountTotal(60 * 1000).setOnSuccessListener(new OnSuccessListener<Boolean>() {
            @Override
            public void onSuccess(Boolean retObj) {
                tvResendCode.setText("Resend code");//重发验证码
                tvResendCode.setEnabled(true);
                tvResendCode.setTextColor(getResources().getColor(R.color.ntxt_blue1));
            }
        }).startCount();
    }

    @Override
    public void saveNewPwdSuccess(CommonBAPEntity entity) {
        closeLoader();
        CustomDialog customDialog = new CustomDialog(context);
        // The dialog is as wide as the screen and as tall as its content.
        customDialog.layout(R.layout.dia_send_code_right, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, getString(R.string.change_password_success))
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindClickListener(R.id.redBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only a state of 1 is changed. It is set to 0 both in memory and in the
                        // database through insertOrReplace before logout is requested; any other
                        // state is left as is.
                        AccountInfo accountInfo = MyApplication.getAccountInfo();
                        if (accountInfo.state == 1) {
                            accountInfo.state = 0;
                            MyApplication.setAccountInfo(accountInfo);
                            MyApplication.dao().getAccountInfoDao().insertOrReplace(accountInfo);
                        }
                        // The result arrives in logoutSuccess or logoutFailed.
                        presenterRouter.create(MineAPI.class).logout();

                    }
                }, true)
                .show();
    }

    @Override
    public void saveNewPwdFailed(String errorMsg) {
        ToastUtils.show(context, "" + ErrorMsgHelper.msgParse(errorMsg));
        closeLoader();
    }

    @Override
    public void logoutSuccess() {
        Bundle bundle = new Bundle();
        // FIRST_LOGIN is false for the login screen, and finish() removes this screen from the
        // stack.
        bundle.putBoolean("FIRST_LOGIN", false);
        IntentRouter.go(context, "login_type", bundle);
        finish();
    }

    @Override
    public void logoutFailed(String errorMsg) {
        // Failure only shows a toast, and the user stays on this screen.
        ToastUtils.show(context, ErrorMsgHelper.msgParse(errorMsg));
    }

    // Each call greys out and disables submit, then writes mCodes by position into the boxes,
    // using "" for empty positions. Only a fourth entry re-enables submit and calls submit(),
    // before the boxes are redrawn. For example, ["5"] gives boxes "5","","","".
    private void showCode() {
        submitBtn.setTextColor(getResources().getColor(R.color.ntxt_c8));
        submitBtn.setEnabled(false);
        String code1 = "";
        String code2 = "";
        String code3 = "";
        String code4 = "";
        if (mCodes.size() >= 1) {
            code1 = mCodes.get(0);
        }
        if (mCodes.size() >= 2) {
            code2 = mCodes.get(1);
        }
        if (mCodes.size() >= 3) {
            code3 = mCodes.get(2);
        }
        if (mCodes.size() >= 4) {
            code4 = mCodes.get(3);
            submitBtn.setTextColor(getResources().getColor(R.color.ntxt_c9));
            submitBtn.setEnabled(true);
            submit();
        }
        tvCheckCode1.setText(code1);
        tvCheckCode2.setText(code2);
        tvCheckCode3.setText(code3);
        tvCheckCode4.setText(code4);

    }


    /**
     * 获取验证码
     */
    public String getVerCode() {
        // Concatenates the entries in order; an empty list yields "", which checkInput rejects.
        StringBuilder verCode = new StringBuilder();
        if (mCodes != null && mCodes.size() > 0) {
            for (String code : mCodes) {
                verCode.append(code);
            }
        }
        return verCode.toString();
    }

    // A one-button message dialog in the given layout; its button gets a null listener.
    private void showDialog(String msg, int layout) {
        CustomDialog customDialog = new CustomDialog(context);
        customDialog.layout(layout, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, msg)
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindClickListener(R.id.redBtn, null, true)
                .show();
    }
}
