/*
 * Runs a four-box verification-code screen that leads to the new-password step. Each character
 * typed into a single EditText is moved into mCodes, which holds at most four entries. showCode
 * mirrors mCodes into the four boxes, and the fourth entry submits at once. onInit reads the
 * username and an optional message from the intent and the user type from shared preferences, then
 * starts a 60-second resend lock. Resend goes through VeriCodeAPI and restarts the lock on
 * success. Submit sends the username and joined code to CheckVerificationCodeAPI; on success it
 * routes to FORGET_PASSWORD_NEW with the username.
 */
package com.vallator.mes.module_login.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseControllerActivity;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.listener.OnSuccessListener;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.controller.VeriCodeCounterController;
import com.vallator.mes.module_login.model.api.CheckVerificationCodeAPI;
import com.vallator.mes.module_login.model.api.VeriCodeAPI;
import com.vallator.mes.module_login.model.bean.CheckVerificationCodeBean;
import com.vallator.mes.module_login.model.bean.CheckVerificationCodeEntity;
import com.vallator.mes.module_login.model.contract.CheckVerificationCodeContract;
import com.vallator.mes.module_login.model.contract.VeriCodeContract;
import com.vallator.mes.module_login.presenter.CheckVerificationCodePersenter;
import com.vallator.mes.module_login.presenter.VeriCodePresenter;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The annotation names both presenters, and the class implements their view contracts. The Success
 * and Failed callbacks below receive the results of calls made through presenterRouter.
 */
@Presenter(value = {VeriCodePresenter.class, CheckVerificationCodePersenter.class})
public class CheckCodeActivity extends BaseControllerActivity implements VeriCodeContract.View,
        CheckVerificationCodeContract.View {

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

    // Holds the entered characters in typing order and is the only source for both the boxes and
    // the submitted code; afterTextChanged keeps it at four entries or fewer.
    private List<String> mCodes = new ArrayList<>();
    private String mUsername;
    private String mCodeMsg;
    // Read with a default of 0 and sent as the first argument of every resend request.
    private int mUsertype;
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
        mUsername = getIntent().getStringExtra("loginUsername");
        mCodeMsg = getIntent().getStringExtra("LOGIN_CODE_MSG");
        mUsertype = SharedPreferencesUtils.getParam(context, "USER_TYPE", 0);
        // The countdown begins as soon as the screen opens, so resend stays disabled for the first
        // 60 seconds.
        startCodeTime();
    }

    @Override
    protected void initView() {
        super.initView();
        etCheckCode.setFocusable(true);
        etCheckCode.setFocusableInTouchMode(true);
        etCheckCode.requestFocus();
        // Only showCode enables submit, and only once four entries exist.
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
                // Each non-empty change is moved into mCodes and the field is cleared. The
                // clearing setText fires this watcher again with empty text, and the length check
                // ignores that call. Typing "7" gives mCodes ["7"] and an empty field. A paste of
                // several characters is stored as one entry in one box. A fifth entry is cleared
                // but not stored.
                if (s != null && s.length() > 0) {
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
                // Because the field is always empty, the default delete has nothing to remove, so
                // this pops the last entry instead. Checking ACTION_DOWN removes one entry per
                // press rather than two. It returns false on an empty list so the event is handled
                // normally.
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

        // The 200 ms throttle drops double taps that would send two SMS requests.
        RxView.clicks(tvResendCode).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLoading("Sending SMS Code");
                        presenterRouter.create(VeriCodeAPI.class).getCode(mUsertype, mUsername, "");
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

    // Builds a fresh bean on each call with the username and the concatenated code. It runs from
    // the button and also automatically from showCode.
    private void submit() {
        checkVerificationCodeBean = new CheckVerificationCodeBean();
        checkVerificationCodeBean.setUserName(mUsername);
        checkVerificationCodeBean.setVerificationCode(getVerCode());

        presenterRouter.create(CheckVerificationCodeAPI.class).CheckVerificationCodeAPI(checkVerificationCodeBean);
    }

    /**
     * 获取验证码时间
     */
    private void startCodeTime() {
        // The counter gets 60 * 1000 = 60000 ms on tvResendCode. When it finishes, the listener
        // restores the resend text, enables it and turns it blue.
        tvResendCode.setVisibility(View.VISIBLE);
        tvResendCode.setEnabled(false);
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
    public void CheckVerificationCodeAPISuccess(CheckVerificationCodeEntity entity) {
        closeLoader();
        Bundle bundle = new Bundle();
        bundle.putString("FORGET_PASSWORD_NEW", mUsername);
        // The username is forwarded under the same key that names the route.
        IntentRouter.go(context, "FORGET_PASSWORD_NEW", bundle);
    }

    @Override
    public void CheckVerificationCodeAPIFailed(String errorMsg) {
        ToastUtils.show(context, errorMsg);
        closeLoader();
    }

    @Override
    public void getCodeSuccess(CommonBAPEntity entity) {
        // After showing the server message, the same 60-second lock used at start is set up again,
        // so resend stays disabled until the new count ends.
        onLoadSuccess(entity.msg);
        tvResendCode.setVisibility(View.VISIBLE);
        tvResendCode.setEnabled(false);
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
    public void getCodeFailed(String msg) {
        // Prefixing "" turns the result of msgParse into a String, and a null would show as
        // "null".
        ToastUtils.show(context, "" + ErrorMsgHelper.msgParse(msg));
        closeLoader();
    }

    // Every call first greys out and disables submit, then fills each box from its position in
    // mCodes, using "" for positions not yet filled. For example, ["3","8"] gives boxes
    // "3","8","","" and leaves submit disabled. Deleting from four entries back to three disables
    // submit again.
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
            // Submission happens before the four boxes are refreshed, in the same call that adds
            // the fourth entry.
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
        StringBuilder verCode = new StringBuilder();
        if (mCodes != null && mCodes.size() > 0) {
            for (String code : mCodes) {
                verCode.append(code);
            }
        }
        return verCode.toString();
    }

}
