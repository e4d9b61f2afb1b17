/*
 * Second step of login: collects a four-character verification code and submits it with the
 * username and password passed in through the intent. Each typed character is moved from the
 * EditText into mCodes, which showCode copies into four TextViews; the fourth character triggers
 * submit automatically. LoginPresenter replies through dologinSuccess or dologinFailed, and
 * VeriCodePresenter answers resend requests through getCodeSuccess or getCodeFailed. A successful
 * login stores the credentials in MBapApp and opens the main, facility or password-setting screen,
 * depending on the stored user type, the account state and the re-login flags.
 */
package com.vallator.mes.module_login.ui;

import android.app.Activity;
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
import com.vallator.mes.mbap.MBapApp;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.listener.OnSuccessListener;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.SoftKeyboardUtil;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.controller.VeriCodeCounterController;
import com.vallator.mes.module_login.model.api.LoginAPI;
import com.vallator.mes.module_login.model.api.VeriCodeAPI;
import com.vallator.mes.module_login.model.contract.LoginContract;
import com.vallator.mes.module_login.model.contract.VeriCodeContract;
import com.vallator.mes.module_login.presenter.LoginPresenter;
import com.vallator.mes.module_login.presenter.VeriCodePresenter;
import com.vallator.mes.module_login.util.CodeTimeUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * ClassName:LoginCodeActivity
 */
@Presenter(value = {LoginPresenter.class, VeriCodePresenter.class})
public class LoginCodeActivity extends BaseControllerActivity implements LoginContract.View, VeriCodeContract.View {
    @BindByTag("llBack")
    LinearLayout llBack;
    @BindByTag("tvResendCode")
    TextView tvResendCode;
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
    @BindByTag("submitBtn")
    TextView submitBtn;
    @BindByTag("tvCodeMsg")
    TextView tvCodeMsg;

    // Optional text from the LOGIN_CODE_MSG extra; it replaces tvCodeMsg's text only when
    // non-empty.
    private String mCodeMsg;
    private Activity mActivity;
    private boolean forcedRetirementOrNot = false;//强制退出标识
    // Set when this login replaces an invalidated session; together with forcedRetirementOrNot it
    // decides in dologinResult whether a state-1 account goes to password setting.
    private boolean loginInvalid;
    private String mUsername;
    private String mPassword;
    // Value of the USER_TYPE preference; it is sent with every code and login request, and goMain
    // uses it to pick the route.
    private int mUserType;
    // Entered characters in order, never more than four, because the afterTextChanged loop stops
    // adding at size 4; the delete key removes from the end.
    private List<String> mCodes = new ArrayList<>();
    private OKDialogLoader mOKDialogLoader;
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
        mActivity = this;

        forcedRetirementOrNot = getIntent().getBooleanExtra("FORCED_RETIREMENT_OR_NOT", false);
        loginInvalid =  getIntent().getBooleanExtra("loginInvalid", false);
        mUsername = getIntent().getStringExtra("loginUsername");
        mPassword = getIntent().getStringExtra("loginMima");
        mCodeMsg = getIntent().getStringExtra("LOGIN_CODE_MSG");
        // Defaults to 0 when the preference was never written, which sends goMain to the main
        // route.
        mUserType = SharedPreferencesUtils.getParam(context, "USER_TYPE", 0);
        // Installed as the custom loader; dologinSuccess turns off its button before showing the
        // success state.
        mOKDialogLoader = new OKDialogLoader(context, rootView);
        loaderController.setCustomLoader(mOKDialogLoader);

        // The resend link stays disabled until the countdown started here completes.
        startCodeTime();
    }

    @Override
    protected void initView() {
        super.initView();
        etCheckCode.setFocusable(true);
        etCheckCode.setFocusableInTouchMode(true);
        etCheckCode.requestFocus();
        // Stays disabled until showCode sees four entries.
        submitBtn.setEnabled(false);
        if (!TextUtils.isEmpty(mCodeMsg)) {
            tvCodeMsg.setText(mCodeMsg);
        }
    }

    @Override
    protected void initListener() {
        super.initListener();


        //返回
        llBack.setOnClickListener(v -> onBackPressed());

        etCheckCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each typed character is moved out of the field into mCodes and the field is
                // cleared, so the field never holds more than the latest input. Clearing it fires
                // this watcher again with an empty Editable, which the length check ignores. A
                // pasted or autofilled string is stored one character per entry.
                if (s != null && s.length() > 0) {
                    String input = s.toString();
                    etCheckCode.setText("");
                    // The size check caps the code at four characters, so extra characters from a
                    // paste are dropped.
                    for (int i = 0; i < input.length() && mCodes.size() < 4; i++) {
                        mCodes.add(String.valueOf(input.charAt(i)));
                        // Called after each character so the boxes update, and so submit fires on
                        // the character that makes the fourth entry.
                        showCode();
                    }
                }
            }
        });


        //删除
        etCheckCode.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The field is emptied after every keystroke, so deletion is applied to mCodes
                // here rather than to the EditText text.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (mCodes.size() > 0) {
                        mCodes.remove(mCodes.size() - 1);
                        showCode();
                        // Returns true only when a character was removed; with mCodes empty, the
                        // event is left to default handling.
                        return true;
                    }
                }
                return false;
            }
        });

        //重新发送
        RxView.clicks(tvResendCode)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        // The 200 ms throttle drops repeated taps; the presenter replies through
                        // getCodeSuccess or getCodeFailed.
                        onLoading("Sending SMS Code");
                        presenterRouter.create(VeriCodeAPI.class).getCode(mUserType, mUsername, mPassword);
                    }
                });

        RxView.clicks(submitBtn)
                .throttleFirst(200, TimeUnit.MILLISECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {
                        submit();
                    }
                });
    }

    private void toLogin() {
        CodeTimeUtil.getCodeTime(tvResendCode.getText().toString());
    }

    private void submit() {
        if(!checkInput())return;
        SoftKeyboardUtil.hideSoftKeyboard(mActivity);
        onLoading(getString(R.string.login_logging));
        // The result arrives in dologinSuccess or dologinFailed; on failure the loader shown above
        // is closed by closeLoader.
        presenterRouter.create(LoginAPI.class).dologin(mUserType, mUsername, mPassword, getVerCode());
    }

    private boolean checkInput() {
        if (TextUtils.isEmpty(getVerCode())) {
            // Reached only when no characters are entered; calls from showCode always have four.
            showDialog(getString(R.string.login_code_empty), "Error", R.layout.dia_send_code_error);
            return false;
        }
        return true;
    }

    // Rebuilds the four boxes from mCodes; with entries 1 and 2, the first two boxes show 1 and 2
    // and the rest are blank. The button is greyed and disabled first, then enabled only at four
    // entries. That case also calls submit, which runs before the boxes are set.
    private void showCode() {
        submitBtn.setTextColor(getResources().getColor(R.color.ntxt_c8));
        submitBtn.setEnabled(false);
        String code1 = "", code2 = "", code3 = "", code4 = "";
        if (mCodes.size() >= 1)
            code1 = mCodes.get(0);
        if (mCodes.size() >= 2)
            code2 = mCodes.get(1);
        if (mCodes.size() >= 3)
            code3 = mCodes.get(2);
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

    // Joins mCodes in order, so entries 4, 0, 7, 1 give "4071"; an empty list gives an empty
    // string, which checkInput rejects.
    public String getVerCode() {
        StringBuilder vercode = new StringBuilder();
        if (mCodes != null && mCodes.size() > 0) {
            for (String code : mCodes) {
                vercode.append(code);
            }
        }
        return vercode.toString();
    }

    @Override
    public void dologinSuccess(AccountInfo accountInfo) {
        mOKDialogLoader.setNeedBtn(false);
        // The routing in dologinResult runs as the exit callback of the success loader.
        onLoadSuccessAndExit(getString(R.string.login_login_succeed), ()->dologinResult(accountInfo));
    }

    private void dologinResult(AccountInfo accountInfo) {
        MBapApp.setIsLogin(true);
        MBapApp.setUserName(mUsername);
        MBapApp.setPassword(mPassword);
        // On a normal login, account state 1 goes to password setting. After an invalidated
        // session, state 1 goes there only if forcedRetirementOrNot is also set; for example,
        // loginInvalid true, forcedRetirementOrNot false and state 1 lead to goMain.
        if (!loginInvalid) {
            //密码状态为修改（填属性）
            if (accountInfo.state == 1) {
                goPWSetting();
            } else {
                goMain();
            }
        } else {
            //如果是强制退出，并且密码状态为修改 -> 密码修改
            if (forcedRetirementOrNot && accountInfo.state == 1) {
                goPWSetting();
            } else {
                goMain();
            }
        }
    }

    @Override
    public void dologinFailed(String errorMsg) {
        showDialog(""+ErrorMsgHelper.msgParse(errorMsg), "Error", R.layout.dia_send_code_error);
        closeLoader();
    }

    private void goMain() {
        // Type 0 goes to main; any other value, such as 1 stored by the operator choice, goes to
        // facility. finish removes this screen from the back stack.
        if (mUserType == 0) {
            IntentRouter.go(context, "main");
        } else {
            IntentRouter.go(context, "facility");
        }
        finish();
    }

    private void goPWSetting() {
        Bundle bundle = new Bundle();
        // FIRST_LOGIN is the only extra passed to the password-setting screen.
        bundle.putBoolean("FIRST_LOGIN", true);
        IntentRouter.go(context,"PASSWORD_SETTING",bundle);
        finish();
    }


    private void showDialog(String hint, String title, int layoutRes) {
        // The dialog spans the full screen width and wraps its content height; its single button
        // is labelled with R.string.sure.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        new CustomDialog(context)
                .layout(layoutRes, width, height)
                .optimizeCorners()
                .bindView(R.id.msgText, hint)
                .bindView(R.id.titleText, title)
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindClickListener(R.id.redBtn, null, true)
                .show();
    }

    @Override
    public void getCodeSuccess(CommonBAPEntity commonBAPEntity) {
        // Shows the server's message and restarts the countdown, which disables resend again.
        onLoadSuccess(commonBAPEntity.msg);
        startCodeTime();
    }

    private void startCodeTime() {
        tvResendCode.setVisibility(View.VISIBLE);
        tvResendCode.setEnabled(false);
        // When the counter completes, the listener restores the "Resend code" label, enables the
        // link and colours it blue.
        new VeriCodeCounterController(tvResendCode)
                .setCountTotal(60000)
                .setOnSuccessListener(new OnSuccessListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean result) {
                        tvResendCode.setText("Resend code");
                        tvResendCode.setEnabled(true);
                        tvResendCode.setTextColor(getResources().getColor(R.color.ntxt_blue1));
                    }
                })
                .startCount();
    }

    @Override
    public void getCodeFailed(String errorMsg) {
        showDialog(""+ErrorMsgHelper.msgParse(errorMsg), "Error", R.layout.dia_send_code_error);
        closeLoader();
    }
}
