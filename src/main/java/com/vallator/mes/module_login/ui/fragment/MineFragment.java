/*
 * Builds the account screen: it shows user name, ID number, app version and cache size, shows or
 * hides rows by login state, channel and account type, and routes row taps to other screens, email
 * or web pages. onInit reads the stored user type, initView decides visibility, initListener wires
 * the clicks, and onResume refreshes the cache size and identity text each time the screen
 * returns. Logout passes through a confirmation dialog to the logout presenter. On success the
 * user goes to login_type and the hosting activity finishes.
 */
package com.vallator.mes.module_login.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.annotation.BindByTag;
import com.app.annotation.Presenter;
import com.vallator.common.view.base.fragment.BaseControllerFragment;
import com.vallator.common.view.util.LogUtil;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.common.view.util.ToastUtils;
import com.vallator.mes.mbap.view.CustomArrowView;
import com.vallator.mes.mbap.view.CustomCacheView;
import com.vallator.mes.mbap.view.CustomCircleTextImageView;
import com.vallator.mes.mbap.view.CustomDialog;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.cacheweblib.utils.AppUtils;
import com.vallator.mes.middleware.controller.BuildVersionController;
import com.vallator.mes.middleware.custview.NewCustomArrowView;
import com.vallator.mes.middleware.model.bean.AccountInfo;
import com.vallator.mes.middleware.util.ChannelUtil;
import com.vallator.mes.middleware.util.ErrorMsgHelper;
import com.vallator.mes.middleware.util.StatusBarUtil;
import com.vallator.mes.middleware.util.SystemUtil;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.api.MineAPI;
import com.vallator.mes.module_login.model.contract.MineContract;
import com.vallator.mes.module_login.presenter.LogoutPresenter;

/**
 * logoutSuccess and logoutFailed receive the presenter's results.
 */
@Presenter(LogoutPresenter.class)
public class MineFragment extends BaseControllerFragment implements MineContract.View, View.OnClickListener {

    /**
     * Filled from the stored HEALTH_CODE in goWeb, where -2 is the default when nothing is stored.
     */
    private int healthCode = -2;

    @BindByTag("logout")
    Button logout;
    @BindByTag("mineClear")
    CustomCacheView mineClear;
    @BindByTag("mineNetSettings")
    NewCustomArrowView mineNetSettings;
    @BindByTag("mineUpdate")
    NewCustomArrowView mineUpdate;
    @BindByTag("minePWSettings")
    NewCustomArrowView minePWSettings;
    @BindByTag("mineAbout")
    CustomArrowView mineAbout;
    @BindByTag("mineSuggestion")
    CustomArrowView mineSuggestion;
    @BindByTag("technicalSupport")
    NewCustomArrowView technicalSupport;
    @BindByTag("mineFAQ")
    NewCustomArrowView mineFAQ;
    @BindByTag("minePrivacyNotice")
    NewCustomArrowView minePrivacyNotice;

    @BindByTag("mineDependents")
    NewCustomArrowView mineDependents;

    @BindByTag("mineUserName")
    TextView mineUserName;
    @BindByTag("mineIdNumer")
    TextView mineIdNumer;


    @BindByTag("tvVersion")
    TextView tvVersion;
    @BindByTag("mineUserLayout")
    RelativeLayout mineUserLayout;

    /**
     * This view is not bound by tag; initView looks it up by id, which must happen before
     * initListener sets its click listener.
     */
    CustomCircleTextImageView mineUserIcon;

    private Uri uri;

    private BuildVersionController mBuildVersionController;

    /**
     * Stored USER_TYPE, defaulting to 0. The value 0 shows the account's idNumber, and any other
     * value shows getNationalId.
     */
    private int mUserType = 0;


    @Override
    protected int getLayoutID() {
        return R.layout.frag_mine;
    }

    @Override
    protected void onInit() {
        super.onInit();
        mUserType = SharedPreferencesUtils.getParam(context, "USER_TYPE", 0);
    }

    @Override
    protected void initView() {
        super.initView();
        mineUserIcon = rootView.findViewById(R.id.mineUserIcon);
        // The password row is shown only for a logged-in user; otherwise it keeps the visibility
        // the layout gives it.
        if (MyApplication.isIsLogin()) {
            minePWSettings.setVisibility(View.VISIBLE);
        }

        // In the "pub" channel, the cache-clear and network-setting rows are hidden.
        if ("pub".equals(ChannelUtil.getChannel())) {
            mineClear.setVisibility(View.GONE);
            mineNetSettings.setVisibility(View.GONE);
        }

        AccountInfo accountInfo = MyApplication.getAccountInfo();
        // The dependents row is shown only when account info exists and its userType is "staff"; a
        // missing account hides it.
        if (accountInfo != null && "staff".equals(accountInfo.userType)) {

            mineDependents.setVisibility(View.VISIBLE);

        } else {
            mineDependents.setVisibility(View.GONE);
        }


        tvVersion.setText("v " + AppUtils.getVersionName(context));
    }


    @Override
    protected void initListener() {
        super.initListener();

        // The red button shows the logging-out loader and then calls logout; the loader is closed
        // by logoutFailed, or by onLoadSuccessAndExit on success.
        logout.setOnClickListener(v -> new CustomDialog(context)
                .layout(R.layout.v_com_dialog, context.getResources().getDisplayMetrics().widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT)
                .optimizeCorners()
                .bindView(R.id.msgText, getResources().getString(R.string.login_out_warning))
                .bindView(R.id.redBtn, getString(R.string.sure))
                .bindView(R.id.grayBtn, getString(R.string.cancel))
                .bindClickListener(R.id.redBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onLoading(getString(R.string.login_logouting));
                        presenterRouter.create(MineAPI.class).logout();
                    }
                }, true)
                .bindClickListener(R.id.grayBtn, null, true)
                .show());
        // These rows go to onClick, which dispatches by view id.
        mineClear.setOnClickListener(this);
        mineUpdate.setOnClickListener(this);
        mineNetSettings.setOnClickListener(this);
        minePWSettings.setOnClickListener(this);
        mineAbout.setOnClickListener(this);
        mineUserIcon.setOnClickListener(v -> {
            IntentRouter.go(context, "MIME");
        });
        // Both feedback and support open an email to a fixed address through SystemUtil.
        mineSuggestion.setOnClickListener(v -> {
            SystemUtil.sendEmail(context, "feedback@mail.example");
        });

        technicalSupport.setOnClickListener(v -> {
            SystemUtil.sendEmail(context, "helpdesk@mail.example");
        });


        // FAQ, privacy and dependents each open the "web" route at the web host plus a path;
        // dependents sets HAS_TITLE to false and passes no TITLE.
        mineFAQ.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("WEB_URL", MyApplication.getWebHost() + "/pdf/#/FAQ");
            bundle.putString("TITLE", "FAQ");
            bundle.putBoolean("HAS_TITLE", true);
            IntentRouter.go(context, "web", bundle);
        });

        minePrivacyNotice.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("WEB_URL", MyApplication.getWebHost() + "/#/private");
            bundle.putString("TITLE", "Private");
            bundle.putBoolean("HAS_TITLE", true);
            IntentRouter.go(context, "web", bundle);
        });


        mineDependents.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            bundle.putString("WEB_URL", MyApplication.getWebHost() + "/#/Dependents");
            bundle.putBoolean("HAS_TITLE", false);
            IntentRouter.go(context, "web", bundle);
        });

    }


    @Override
    protected void initData() {
        super.initData();

    }

    /**
     * 更新缓存空间
     */
    private void updateCacheSize() {
        // Any exception while measuring the cache is printed, and the row keeps its previous size
        // text.
        try {
            String cacheSize = com.vallator.mes.mbap.utils.SystemUtil.getTotalCacheSize(context);
            mineClear.setCacheSize(cacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        updateCacheSize();
        // Name and ID text are re-read from the account on every resume; mUserType picks which ID
        // field to show.
        mineUserName.setText(MyApplication.getAccountInfo().getStaffName());
        if (mUserType == 0) {
            mineIdNumer.setText("National ID/Iqama:" + MyApplication.getAccountInfo().idNumber);
        } else {
            mineIdNumer.setText("National ID/Iqama:" + MyApplication.getAccountInfo().getNationalId());
        }
    }

    @Override
    public void onClick(View v) {
        // Ids other than these three do nothing here.
        if (v.getId() == R.id.mineNetSettings) {
            LogUtil.d("mineNetSettings");
            IntentRouter.go(context, "NETWORK_SETTING");
        } else if (v.getId() == R.id.minePWSettings) {

            LogUtil.d("minePWSettings");
            IntentRouter.go(context, "PASSWORD_SETTING");
        } else if (v.getId() == R.id.mineAbout) {
            LogUtil.d("mineAbout");
            IntentRouter.go(context, "ABOUT");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            StatusBarUtil.setStatusBarMode(getActivity(), true, R.color.translate);
            StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.transparent);
        }
    }

    @Override
    public void logoutSuccess() {
        // After the success message, the login_type screen opens with FIRST_LOGIN set to false and
        // the host activity is finished.
        onLoadSuccessAndExit(getString(R.string.login_out_succeed), () -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("FIRST_LOGIN", false);
            IntentRouter.go(context, "login_type", bundle);
            getActivity().finish();
        });
    }

    @Override
    public void logoutFailed(String errorMsg) {
        ToastUtils.show(context, ErrorMsgHelper.msgParse(errorMsg));
        closeLoader();
    }


    /**
     * Opens the web route at the web host plus path, passing the stored health code (-2 if none is
     * stored), the current token as WEB_AUTHORIZATION, and a title.
     */
    private void goWeb(String path) {
        Bundle bundle = new Bundle();
        bundle.putString("TITLE", getString(R.string.login_home_daily_edit));
        healthCode = SharedPreferencesUtils.getParam(context, "HEALTH_CODE", -2);
        bundle.putInt("HEALTH_CODE", healthCode);
        bundle.putString("WEB_AUTHORIZATION", MyApplication.getToken());
        bundle.putString("WEB_URL", MyApplication.getWebHost() + path);
        bundle.putBoolean("HAS_TITLE", true);
        IntentRouter.go(context, "web", bundle);
    }
}
