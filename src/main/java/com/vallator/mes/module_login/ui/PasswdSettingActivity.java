/*
 * Lets the user set a new password, validating both entries locally before any request is sent. On
 * a first login the password is saved directly through the password presenter. Otherwise an SMS
 * code is requested, and the new password travels with the code message to the code-check screen.
 * After a successful save, confirming the dialog resets the cached account state and requests
 * logout. A successful logout routes to the login screen and finishes this activity. The
 * FIRST_LOGIN extra and the stored USER_TYPE are read in onInit; they choose the branch and fill
 * the request parameters.
 */
package com.vallator.mes.module_login.ui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.vallator.common.view.base.activity.BasePresenterActivity;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.mbap.view.CustomEditText;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.SmsCodeEntity;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.MineAPI;
import com.vallator.mes.module_login.model.api.PasswordAPI;
import com.vallator.mes.module_login.model.api.VeriCodeAfterLoginAPI;
import com.vallator.mes.module_login.model.contract.MineContract;
import com.vallator.mes.module_login.model.contract.PasswordContract;
import com.vallator.mes.module_login.model.contract.VeriCodeAfterLoginContract;
import com.vallator.mes.module_login.presenter.LogoutPresenter;
import com.vallator.mes.module_login.presenter.PasswordPresenter;
import com.vallator.mes.module_login.presenter.VeriCodeAfterLoginPersenter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 密码设置页
 */
@Presenter({VeriCodeAfterLoginPersenter.class, PasswordPresenter.class, LogoutPresenter.class})
public class PasswdSettingActivity extends BasePresenterActivity implements VeriCodeAfterLoginContract.View, PasswordContract.View, MineContract.View {
    @BindByTag("llBack")
    LinearLayout llBack;
    @BindByTag("nextBtn")
    TextView nextBtn;
    @BindByTag("newPasswdAgain")
    CustomEditText newPasswdAgain;
    @BindByTag("newPassword")
    CustomEditText newPassword;
    // Set from the FIRST_LOGIN intent extra. It chooses between saving at once and the SMS-code
    // route, and it hides the back button.
    private boolean isFirstLogin = false;
    // Read from shared preferences under USER_TYPE, defaulting to 0, and sent with both the save
    // request and the SMS request.
    private int mUserType = 0;

    @Override
    protected int getLayoutID() {
        return R.layout.ac_passwd_setting;
    }

    @Override
    protected void onInit() {
        super.onInit();
        StatusBarUtil.setStatusBarMode(this, true, R.color.bg_app);
        StatusBarUtil.setStatusBarColor(this, R.color.bg_app);
        isFirstLogin = getIntent().getBooleanExtra("FIRST_LOGIN", false);
        // Replaces the loader with a dialog loader attached to rootView, which the loader calls
        // below use.
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
        mUserType = SharedPreferencesUtils.getParam(context, "USER_TYPE", 0);

    }

    @Override
    protected void initListener() {
        super.initListener();
        llBack.setOnClickListener(view -> back());
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, each showing one error
                // dialog: empty new password, empty repeat, mismatch, composition rule, then
                // length.
                if (TextUtils.isEmpty(newPassword.getContent())) {
                    showDialog(getString(R.string.login_new_pass_empty), R.layout.dia_send_code_error);
                    return;
                }

                if (TextUtils.isEmpty(newPasswdAgain.getContent())) {
                    showDialog(getString(R.string.login_again_new_pass_empty), R.layout.dia_send_code_error);
                    return;
                }

                if (!newPassword.getContent().equals(newPasswdAgain.getContent())) {
                    showDialog(getString(R.string.two_passwords_differen), R.layout.dia_send_code_error);
                    return;
                }
                //密码需同时包含大写字母、小写字母、数字和特殊字符
                Pattern pattern = Pattern.compile("^(?![A-Za-z0-9]+$)(?![a-z0-9\\W]+$)(?![A-Za-z\\W]+$)(?![A-Z0-9\\W]+$)[a-zA-Z0-9_\\W]{4,}$");
                // Each negative lookahead rejects a string drawn from only three of the four
                // character classes. For example, "Abcdef12" fails the first lookahead because it
                // has only letters and digits, while "Abcdef1!" passes. The final class needs at
                // least 4 characters, and the length window is checked separately.
                Matcher matcher = pattern.matcher(newPassword.getContent());

                if (!matcher.matches()) {
                    showDialog(getString(R.string.pass_word_isright), R.layout.dia_send_code_error);
                    return;
                }

                //FAC 密码长度8-20
                if (newPassword.getInput().length() < 8 || newPassword.getInput().length() > 20) {
                    // Lengths 8 to 20 inclusive pass; 7 or 21 characters get the same message as
                    // the composition rule.
                    showDialog(getString(R.string.pass_word_isright), R.layout.dia_send_code_error);
                    return;
                }

                if (TextUtils.isEmpty(newPassword.getContent()) || TextUtils.isEmpty(newPasswdAgain.getContent()))
                    return;

                if (!newPassword.getContent().equals(newPasswdAgain.getContent()))
                    return;

                // A first login saves the password immediately. Otherwise an SMS code is requested
                // for the stored user name, and toLedCodeAct carries the new password onward.
                if (isFirstLogin) {
                    loaderController.showLoader(getString(R.string.login_replacing_pass) + "...");
                    presenterRouter.create(PasswordAPI.class).saveNewPwd(mUserType, newPassword.getContent(), "");
                } else {
                    onLoading("Sending SMS Code");
                    presenterRouter.create(VeriCodeAfterLoginAPI.class).sendVerificationCodeAfterLogin(mUserType, MyApplication.getUserName(), "");
                }
            }
        });
    }


    @Override
    protected void initView() {
        super.initView();
        // A text-class password input type; the transformation method also masks the typed
        // characters.
        newPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPassword.editText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        newPasswdAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        newPasswdAgain.editText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        if (isFirstLogin) {
            // INVISIBLE keeps the back area's space in the layout, but the hidden view takes no
            // taps, so a first-time user cannot leave this way.
            llBack.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void sendVerificationCodeAfterLoginSuccess(CommonBAPEntity response) {
        closeLoader();
        // The cast expects the response data to be an SmsCodeEntity; null data skips navigation,
        // with the loader already closed.
        SmsCodeEntity mSmsCodeEntity = (SmsCodeEntity) response.data;

        if (mSmsCodeEntity != null) {
            toLedCodeAct(mSmsCodeEntity.mobileMsg);
        }
    }

    @Override
    public void sendVerificationCodeAfterLoginFailed(String errorMsg) {
        // Concatenating with "" turns a null parsed message into the text "null" rather than
        // passing null.
        ToastUtils.show(context, "" + ErrorMsgHelper.msgParse(errorMsg));
        closeLoader();
    }


    // Sends the new password and the server's code message to the CHECK_LED_CODE route under the
    // keys loginMima and LOGIN_CODE_MSG. finish is not called, so this screen stays on the back
    // stack.
    private void toLedCodeAct(String codeMsg) {
        Bundle bundle = new Bundle();
        bundle.putString("loginMima", newPassword.getContent());
        bundle.putString("LOGIN_CODE_MSG", codeMsg);
        IntentRouter.go(context, "CHECK_LED_CODE", bundle);
    }

    // Builds a full-width dialog showing msg with a single confirm button whose listener is null.
    private void showDialog(String msg, int layFrag) {
        new CustomDialog(context)
                .layout(layFrag, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, msg)
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindClickListener(R.id.redBtn, null, true)
                .show();
    }

    @Override
    public void saveNewPwdSuccess(CommonBAPEntity response) {
        closeLoader();

        new CustomDialog(context)
                .layout(R.layout.dia_send_code_right, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, getString(R.string.change_password_success))
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindClickListener(R.id.redBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only an account in state 1 is rewritten: its state becomes 0 both in
                        // memory and in the local database via insertOrReplace, before logout is
                        // requested.
                        AccountInfo accountInfo = MyApplication.getAccountInfo();
                        if (accountInfo.state == 1) {
                            accountInfo.state = 0;
                            MyApplication.setAccountInfo(accountInfo);
                            MyApplication.dao().getAccountInfoDao().insertOrReplace(accountInfo);
                        }

                        // The logout result arrives in logoutSuccess or logoutFailed.
                        presenterRouter.create(MineAPI.class).logout();
                    }
                }, true)
                .show();
    }

    @Override
    public void saveNewPwdFailed(String errorMsg) {
        ToastUtils.show(context, ErrorMsgHelper.msgParse(errorMsg));
        closeLoader();
    }

    @Override
    public void logoutSuccess() {
        Bundle bundle = new Bundle();
        // FIRST_LOGIN is passed as false to the login_type route, and finish removes this screen.
        bundle.putBoolean("FIRST_LOGIN", false);
        IntentRouter.go(context, "login_type", bundle);
        finish();
    }

    @Override
    public void logoutFailed(String errorMsg) {
        // On logout failure only a toast appears, and the user stays on this screen.
        ToastUtils.show(context, ErrorMsgHelper.msgParse(errorMsg));
    }
}
