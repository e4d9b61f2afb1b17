/*
 * Runs the login screen, which validates credentials and asks the server for an SMS verification
 * code before handing the user to the code-entry screen. onInit copies flags from the launching
 * intent into fields, and also fires one-time "first download" and daily "first open" reports.
 * initView and onResume later read those fields. Button taps go through getCode, which sends the
 * request through VeriCodeAPI. The presenter answers arrive in the Contract.View callbacks below.
 * Two SharedPreferences keys, FRIST_DOWN and FRIST_OPEN, are written only by the success
 * callbacks, so a failed report is simply retried on the next onInit.
 */
package com.vallator.mes.module_login.ui;

import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Controller;
import com.app.annotation.Presenter;
import com.jakewharton.rxbinding2.view.RxView;
import com.vallator.common.view.base.activity.BaseControllerActivity;
import com.vallator.common.view.util.DisplayUtil;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.mbap.utils.PatternUtil;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.mbap.view.CustomEditText;
import com.vallator.mes.mbap.view.CustomTextView;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.custview.ToastDialogUtil;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.SmsCodeEntity;
import com.vallator.mes.middleware.model.listener.OnAPIResultListener;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.ChannelUtil;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.middleware.util.TextViewUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.FristDownAPI;
import com.vallator.mes.module_login.model.api.FristOpenAPI;
import com.vallator.mes.module_login.model.api.VeriCodeAPI;
import com.vallator.mes.module_login.model.bean.AppDownloadDTO;
import com.vallator.mes.module_login.model.bean.FristDownEntity;
import com.vallator.mes.module_login.model.contract.FristDownContract;
import com.vallator.mes.module_login.model.contract.FristOpenContract;
import com.vallator.mes.module_login.model.contract.MineContract;
import com.vallator.mes.module_login.model.contract.VeriCodeContract;
import com.vallator.mes.module_login.presenter.FristDownPresenter;
import com.vallator.mes.module_login.presenter.FristOpenPresenter;
import com.vallator.mes.module_login.presenter.LogoutPresenter;
import com.vallator.mes.module_login.presenter.VeriCodePresenter;
import com.vallator.mes.push.controller.PushMessageController;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The presenters listed here serve the presenterRouter.create calls in onInit and getCode, and
 * their results come back through the View interfaces this class implements.
 */
@Controller(PushMessageController.class)
@Presenter(value = {LogoutPresenter.class, VeriCodePresenter.class, FristDownPresenter.class, FristOpenPresenter.class})
public class LoginActivity extends BaseControllerActivity implements MineContract.View, VeriCodeContract.View, FristDownContract.View, FristOpenContract.View {


    // Each view field is bound by the tag string in its annotation, so the tag must match the one
    // set in the layout ac_login.
    @BindByTag("usernameInput")
    CustomEditText usernameInput;
    @BindByTag("buildVersion")
    CustomTextView buildVersion;
    @BindByTag("pwdInput")
    CustomEditText pwdInput;
    @BindByTag("forgetPassWord")
    TextView forgetPassWord;
    @BindByTag("loginBtn")
    TextView loginBtn;
    @BindByTag("loginBg")
    RelativeLayout loginBg;
    @BindByTag("loginSetting")
    Button loginSetting;
    @BindByTag("loginVeriCodeInput")
    EditText loginVeriCodeInput;
    @BindByTag("loginVeriCodeBtn")
    TextView loginVeriCodeBtn;
    @BindByTag("loginCodeInfoFAQ")
    TextView loginCodeInfoFAQ;
    @BindByTag("tvUserType")
    TextView tvUserType;

    @BindByTag("llBack")
    LinearLayout llBack;

    private boolean isFirstIn = false;
    // Copied from the intent in onInit and passed on unchanged to the code-entry screen by
    // toLoginCodeAct.
    private boolean forcedRetirementOrNot = false;
    // While true, onResume shows the invalid-login toast every time the screen resumes, not just
    // the first time.
    private boolean loginInvalid = false;
    private int loginLogoId = 0;
    // Zero means the layout's own background is kept; any other value is used as a drawable
    // resource id in initView.
    private int loginBgId = 0;
    private int RESOLVE_HINT = 1;
    private boolean isAgree = false;
    // Zero labels the screen "Employee" and any other value "Operator"; the same number is saved
    // as USER_TYPE and sent with the code request.
    private int mUserType = 0;

    // Requested only by getPermissions.
    private static final String[] permissionsGroupWrite = new String[]{
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_EXTERNAL_STORAGE",
    };

    private ToastDialogUtil mToastDialogUtil;

    // Installed as the loader controller's custom loader in onInit; getCode turns on its button
    // before showing the loading message.
    private OKDialogLoader mOKDialogLoader;
    private AppDownloadDTO appDownloadDTO;


    @Override
    protected int getLayoutID() {
        return R.layout.ac_login;
    }

    @Override
    protected void onInit() {
        super.onInit();
        StatusBarUtil.setStatusBarMode(this, true, R.color.bg_app);
        StatusBarUtil.setStatusBarColor(this, R.color.bg_app);
        // Missing extras fall back to false or 0, so a plain launch shows no error dialog or toast
        // and keeps the default background.
        forcedRetirementOrNot = getIntent().getBooleanExtra("FORCED_RETIREMENT_OR_NOT", false);
        loginInvalid = getIntent().getBooleanExtra("loginInvalid", false);
        isFirstIn = getIntent().getBooleanExtra("FIRST_LOGIN", false);
        loginLogoId = getIntent().getIntExtra("LOGIN_LOGO_ID", 0);
        loginBgId = getIntent().getIntExtra("LOGIN_BG_ID", 0);

        // Must exist before it is handed to setCustomLoader on the next line.
        mOKDialogLoader = new OKDialogLoader(context, rootView);
        loaderController.setCustomLoader(mOKDialogLoader);

        mUserType = getIntent().getIntExtra("LOGIN_TYPE", 0);

        mToastDialogUtil = new ToastDialogUtil(this);

        //首次下载
        if (TextUtils.isEmpty(SharedPreferencesUtils.getParam(context, "FRIST_DOWN", ""))) {
            // FRIST_DOWN stays empty until fristDownSuccess stores "yes", so this report is sent
            // on every launch until one attempt succeeds. The model string joins brand and model
            // with no separator, so brand "google" and model "Pixel 7" give "googlePixel 7".
            appDownloadDTO = new AppDownloadDTO();
            appDownloadDTO.setPhoneModel(getDeviceBrand() + getSystemModel());
            appDownloadDTO.setSystemType("Android");
            presenterRouter.create(FristDownAPI.class).fristDown(appDownloadDTO);
        }

        //首次打开
        if (!SharedPreferencesUtils.getParam(context, "FRIST_OPEN", "").equals(getCalendar())) {
            // Sent at most once per successful day, because fristOpenSuccess stores today's
            // getCalendar string and the comparison above then matches until the date changes.
            presenterRouter.create(FristOpenAPI.class).fristOpen();
        }

    }

    @Override
    protected void initListener() {
        super.initListener();
        // throttleFirst passes the first tap and drops further taps for 2 seconds, which keeps a
        // double tap from sending two SMS requests. The login button and the code button both run
        // getCode.
        RxView.clicks(loginBtn).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> getCode());

        RxView.clicks(loginSetting).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> IntentRouter.go(this, "NETWORK_SETTING"));

        RxView.clicks(llBack).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> {
                    IntentRouter.go(this, "login_type");
                });

        RxView.clicks(loginVeriCodeBtn).throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(o -> getCode());

        getController(PushMessageController.class).setResultListener(new OnAPIResultListener<String>() {
            @Override
            public void onFail(String s) {

            }

            @Override
            public void onSuccess(String s) {

            }
        });

        forgetPassWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentRouter.go(context, "FORGET_PASSWORD_ACT");
            }
        });

    }

    // The checks run in order, and the first one that fails shows its message and stops. Empty and
    // pattern checks use the trimmed username, but the length check uses the raw input, so 49
    // characters plus two trailing spaces (51) fails the length check. Only when every check
    // passes does the loading message appear and the request go out.
    private void getCode() {
        if (TextUtils.isEmpty(usernameInput.getInput().trim())) {
            showDialog(LoginActivity.this.getString(R.string.login_name_empty), "Error", R.layout.dia_send_code_error);
        } else if (!PatternUtil.checkUserName(usernameInput.getInput().trim())) {
            showDialog(LoginActivity.this.getString(R.string.login_name_pass_wrong), "Error", R.layout.dia_send_code_error);
        } else if (usernameInput.getInput().length() > 50) {
            showDialog(LoginActivity.this.getString(R.string.login_pass_more_50), "Error", R.layout.dia_send_code_error);
        } else if (TextUtils.isEmpty(pwdInput.getInput())) {
            showDialog(LoginActivity.this.getString(R.string.login_pass_empty), "Error", R.layout.dia_send_code_error);
        } else if (TextUtils.isEmpty(MyApplication.getHost())) {
            // A missing server host is reported with a 2-second toast instead of the error dialog,
            // because it is a settings problem rather than a credentials error.
            MyToast.showCenterView(context, LoginActivity.this.getString(R.string.login_must_setting_location), 2000);
        } else {
            onLoading("Sending SMS Code");
            mOKDialogLoader.setNeedBtn(true);
            presenterRouter.create(VeriCodeAPI.class).getCode(mUserType, usernameInput.getContent().trim(), pwdInput.getContent());
        }
    }

    private void initUsertypeView() {
        if (mUserType == 0) {
            tvUserType.setText(Html.fromHtml("Login as Employee"));
        } else {
            tvUserType.setText(Html.fromHtml("Login as Operator"));
        }
        // Stores the user type every time the view is set up, so the stored value always matches
        // the intent this screen was opened with.
        SharedPreferencesUtils.setParam(context, "USER_TYPE", mUserType);
    }

    @Override
    protected void initView() {
        super.initView();
        initUsertypeView();
        usernameInput.setInputType(InputType.TYPE_CLASS_TEXT);
        pwdInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        pwdInput.editText().setTransformationMethod(PasswordTransformationMethod.getInstance());
        usernameInput.setInput(MBapApp.getUserName());
        pwdInput.setHint(context.getString(R.string.login_input_pass));
        // This override runs after the setInputType above, so the username field ends up
        // numeric-only, not plain text.
        usernameInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Adds the underline flag to the paint so the forgot-password text looks like a link.
        forgetPassWord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        if (loginBgId != 0) {
            loginBg.setBackgroundResource(loginBgId);
        }
        buildVersion.setValue(" V" + "1.0.1" + "");

        String forgotPassWord = LoginActivity.this.getString(R.string.forgot_pass_word);
        forgetPassWord.setText(forgotPassWord);

        // In the "pub" and "sandbox" channels the network-settings button is hidden, so only other
        // channels can open NETWORK_SETTING from this screen.
        if ("pub".equals(ChannelUtil.getChannel()) || "sandbox".equals(ChannelUtil.getChannel())) {
            loginSetting.setVisibility(View.GONE);
        }

        String loginCodeContent = LoginActivity.this.getString(R.string.login_code_web);
        List<Integer> blueLinkIndex = new ArrayList<>();

        String faqContent = LoginActivity.this.getString(R.string.login_code_faq);
        // The clickable span starts two characters after the first colon, skipping the colon and a
        // space, and ends 17 characters after it. A colon at index 10 gives the range 12 to 27. A
        // tap opens the FAQ page under the web host in the in-app web screen.
        TextViewUtil.setSpan(
                loginCodeInfoFAQ, faqContent, true, R.color.ntxt_c7, faqContent.indexOf(":") + 2, faqContent.indexOf(":") + 17, 13, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("WEB_URL", MyApplication.getWebHost() + "/pdf/#/FAQ");
                        bundle.putString("TITLE", "FAQ");
                        bundle.putBoolean("HAS_TITLE", true);
                        IntentRouter.go(context, "web", bundle);
                    }
                });

        // On a forced logout, the stored ERROR_MSG is shown in a 300dp-wide dialog whose confirm
        // button has no action of its own.
        if (forcedRetirementOrNot) {
            String errorMsg = SharedPreferencesUtils.getParam(MBapApp.getAppContext(), "ERROR_MSG", "");
            if (errorMsg != null) {
                new CustomDialog(context)
                        .layout(R.layout.dia_send_code_error, DisplayUtil.dip2px(300f, context), ViewGroup.LayoutParams.WRAP_CONTENT)
                        .optimizeCorners().bindView(R.id.msgText, errorMsg)
                        .bindView(R.id.redBtn, LoginActivity.this.getString(R.string.sure))
                        .bindClickListener(R.id.redBtn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        }, true).show();
            }
        }

    }

    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the toast shows again after coming back from any screen
        // launched from here.
        if (loginInvalid) {
            MyToast.showCenterView(context, LoginActivity.this.getString(R.string.login_logging_invaild), 2000);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    // Waits 10 ms, then asks for each storage permission one at a time; the results are received
    // but not used.
    private void getPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        Observable.timer(10, TimeUnit.MILLISECONDS)
                .compose(rxPermissions.ensureEach(permissionsGroupWrite))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {

                    }
                });
    }

    // Returns true when the trimmed username is empty, meaning true signals a failed check.
    private boolean checkUsername() {
        return TextUtils.isEmpty(usernameInput.getInput().trim());
    }

    // Returns true when the password is empty, without trimming, so a password made only of spaces
    // is not treated as empty.
    private boolean checkPwd() {
        return TextUtils.isEmpty(pwdInput.getInput());
    }

    @Override
    public void logoutSuccess() {
        LogUtil.d("" + LoginActivity.this.getString(R.string.login_out_succeed));
    }

    @Override
    public void logoutFailed(String errorMsg) {
        LogUtil.d("" + LoginActivity.this.getString(R.string.login_out_fail));
    }

    @Override
    public void getCodeSuccess(CommonBAPEntity entity) {
        // The loader is closed before anything else so it never stays on screen. The payload is
        // cast to SmsCodeEntity, and a null payload leaves the user on this screen with no
        // message.
        closeLoader();
        SmsCodeEntity smsCodeEntity = (SmsCodeEntity) entity.data;
        if (smsCodeEntity != null) {
            toLoginCodeAct(smsCodeEntity.mobileMsg);
        }
    }


    @Override
    public void getCodeFailed(String errorMsg) {
        // ErrorMsgHelper turns the raw server error into the text shown in the standard error
        // dialog.
        showDialog("" + ErrorMsgHelper.msgParse(errorMsg), "Error", R.layout.dia_send_code_error);
        closeLoader();
    }

    // Forwards the entered username and password, both trimmed, along with the server's SMS
    // message, so the code-entry screen can finish the login.
    private void toLoginCodeAct(String mobileMsg) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("FORCED_RETIREMENT_OR_NOT", forcedRetirementOrNot);
        bundle.putBoolean("loginInvalid", loginInvalid);
        bundle.putString("loginUsername", usernameInput.getInput().trim());
        bundle.putString("loginMima", pwdInput.getInput().trim());
        bundle.putString("LOGIN_CODE_MSG", mobileMsg);
        IntentRouter.go(context, "LOGIN_CODE", bundle);
    }

    @Override
    public void fristDownSuccess(FristDownEntity fristDownEntity) {
        // Once "yes" is stored, the empty check in onInit fails and the first-download report is
        // never sent again.
        SharedPreferencesUtils.setParam(context, "FRIST_DOWN", "yes");
    }

    @Override
    public void fristDownFailed(String errorMsg) {
        ToastUtils.show(context, errorMsg);
    }

    @Override
    public void fristOpenSuccess(FristDownEntity fristDownEntity) {
        // Storing today's date stops further first-open reports until the date string changes.
        SharedPreferencesUtils.setParam(context, "FRIST_OPEN", getCalendar());
    }

    @Override
    public void fristOpenFailed(String errorMsg) {
        ToastUtils.show(context, errorMsg);
    }

    // Builds a local-date key for the daily first-open check. Calendar.MONTH is zero-based, hence
    // the +1, and single-digit months and days appear without a leading zero.
    private String getCalendar() {
        Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH) + 1;
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        return mYear + "-" + mMonth + "-" + mDay;
    }

    // Used together with getDeviceBrand to fill the phone model in the first-download report.
    public static String getSystemModel() {
        return android.os.Build.MODEL;
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    // Builds the shared error dialog at the full screen width in pixels, filling in the message
    // and title. Its confirm button is labelled with the "sure" string and gets a null listener.
    private void showDialog(String msg, String title, int layout) {
        new CustomDialog(context)
                .layout(layout, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners().bindView(R.id.msgText, msg).bindView(R.id.titleText, title)
                .bindView(R.id.redBtn, LoginActivity.this.getString(R.string.sure))
                .bindClickListener(R.id.redBtn, null, true).show();
    }
}
