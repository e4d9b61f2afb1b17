/*
 * Last step of password recovery: the user types a new password twice, the input is validated, and
 * the new value is sent through the ForgotPwdAPI presenter. The next button runs the checks in
 * order (both fields filled, fields equal, character-class pattern, 8 to 20 characters) and shows
 * an error dialog on the first failure. On ForgotPwdSuccess, the confirmation dialog's button
 * clears a stored account state flag and goes to the "login_type" screen. ForgotPwdFailed shows
 * the message as a toast. A loading dialog covers the request and is closed in both callbacks.
 */
package com.vallator.mes.module_login.ui;

import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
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
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.ForgotPwdAPI;
import com.vallator.mes.module_login.model.contract.ForgotPwdContract;
import com.vallator.mes.module_login.presenter.ForgotPwdPresenter;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将要修改的密码界面
 */
@Presenter(value = {ForgotPwdPresenter.class})
public class ForgetPassWordNewActivity extends BaseControllerActivity implements ForgotPwdContract.View {

    @BindByTag("newPassword")
    CustomEditText newPassword;
    @BindByTag("newPasswdAgain")
    CustomEditText newPasswdAgain;
    @BindByTag("nextBtn")
    TextView nextBtn;
    @BindByTag("llBack")
    LinearLayout llBack;
    @BindByTag("tvFirstTag")
    TextView tvFirstTag;

    // Filled in initData from the "FORGET_PASSWORD_NEW" extra; null when the extra is absent.
    private String veriCode;

    @Override
    protected int getLayoutID() {
        return R.layout.forget_password_new;
    }

    @Override
    protected void onInit() {
        super.onInit();
        StatusBarUtil.setStatusBarMode(this, true, R.color.bg_app);
        StatusBarUtil.setStatusBarColor(this, R.color.bg_app);
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
    }

    @Override
    protected void initView() {
        super.initView();
        // A text-class password input type; the transformation method also masks each typed
        // character.
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassword.editText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswdAgain.editText().setTransformationMethod(PasswordTransformationMethod.getInstance());

    }

    @Override
    protected void initListener() {
        super.initListener();
        llBack.setOnClickListener(v -> back());
        // throttleFirst lets through one click per 200 ms window, so a quick double tap does not
        // send two requests.
        RxView.clicks(nextBtn).throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Both empty fields show the same new_password_isempty message; the
                        // equality check compares trimmed values, so "abc " and "abc" count as
                        // equal.
                        if (TextUtils.isEmpty(newPassword.getContent().trim())) {
                            showDialog(getString(R.string.new_password_isempty), R.layout.dia_send_code_error);
                        } else if (TextUtils.isEmpty(newPasswdAgain.getContent().trim())) {
                            showDialog(getString(R.string.new_password_isempty), R.layout.dia_send_code_error);
                        } else if (!newPassword.getContent().trim().equals(newPasswdAgain.getContent().trim())) {
                            showDialog(getString(R.string.two_passwords_differen), R.layout.dia_send_code_error);
                        } else {
                            // upper case, lower case, digit and symbol are all required
                            Pattern p = Pattern.compile("^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9_\\W]{4,}$");
                            // The pattern is matched against the trimmed content, the value that
                            // gets sent.
                            Matcher m = p.matcher(newPassword.getContent().trim());
                            if (m.matches()) {
                                // The 8 to 20 bound is inclusive and reads getInput() instead of
                                // getContent(); "Abcdef1!" is 8 characters long and passes.
                                if (!(newPassword.getInput().length() >= 8 && newPassword.getInput().length() <= 20)) {
                                    showDialog(getString(R.string.pass_word_isright), R.layout.dia_send_code_error);
                                } else {
                                    if (!TextUtils.isEmpty(newPassword.getContent().trim())
                                            && !TextUtils.isEmpty(newPasswdAgain.getContent().trim())
                                            && newPassword.getContent().trim().equals(newPasswdAgain.getContent().trim())) {
                                        onLoading(getString(R.string.modifying_password) + "...");
                                        // The value sent is newPasswdAgain's trimmed text, which
                                        // equals newPassword's at this point; the second argument
                                        // is null.
                                        presenterRouter.create(ForgotPwdAPI.class).ForgotPwd(newPasswdAgain.getContent().trim(), null);
                                    }
                                }
                            } else {
                                showDialog(getString(R.string.pass_word_isright), R.layout.dia_send_code_error);
                            }
                        }
                    }
                });
    }

    @Override
    protected void initData() {
        super.initData();
        veriCode = getIntent().getStringExtra("FORGET_PASSWORD_NEW");
    }

    // Error dialog as wide as the screen and as tall as its content, with a message and a confirm
    // button but no title; the button gets no click listener of its own.
    private void showDialog(String msg, int id) {
        new CustomDialog(context).layout(id, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, msg)
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindClickListener(R.id.redBtn, null, true)
                .show();
    }


    @Override
    public void ForgotPwdSuccess(CommonBAPEntity commonBAPEntity) {
        closeLoader();
        // The success dialog uses dia_send_code_right, and navigation happens only from its
        // confirm button's listener, not directly on the response.
        new CustomDialog(context).layout(R.layout.dia_send_code_right, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, getString(R.string.change_password_success))
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindClickListener(R.id.redBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AccountInfo accountInfo = MyApplication.getAccountInfo();
                        // A stored state of 1 is reset to 0 and written both to MyApplication and
                        // to the account table with insertOrReplace, so the change outlasts this
                        // process; any other state is left untouched.
                        if (accountInfo.state == 1) {
                            accountInfo.state = 0;
                            MyApplication.setAccountInfo(accountInfo);
                            MyApplication.dao().getAccountInfoDao()
                                    .insertOrReplace(accountInfo);
                        }
                        IntentRouter.go(context, "login_type");
                    }
                }, true)
                .show();
    }

    @Override
    public void ForgotPwdFailed(String errorMsg) {
        // The error message is shown as received, with no parsing.
        ToastUtils.show(context, errorMsg);
        closeLoader();
    }


}
