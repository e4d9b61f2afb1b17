/*
 * Shows the calendar layout with a dialog-style loader, and listens on the EventBus only between
 * onResume and onPause. goWeb builds the bundle for the "web" route: it picks the title and
 * title-bar flag from the path, refuses the edit page once editTimes is zero or less, and attaches
 * the stored health code, the token and the full URL. isCameraUseable checks the camera by opening
 * it and writing its own parameters back, then releases it.
 */
package com.vallator.mes.module_login.ui.fragment;

import android.hardware.Camera;
import android.os.Bundle;

import com.app.annotation.Presenter;
import com.vallator.common.view.base.fragment.BaseControllerFragment;
import com.vallator.common.view.util.SharedPreferencesUtils;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.mes.mbap.beans.LoginEvent;
import com.vallator.mes.middleware.MyApplication;
import com.vallator.mes.middleware.custview.BottomDialogUtil;
import com.vallator.mes.middleware.model.bean.BroadcastCateEntity;
import com.vallator.mes.middleware.model.bean.HomeBroadcastEntity;
import com.vallator.mes.middleware.ui.view.OKDialogLoader;
import com.vallator.mes.middleware.util.MyToast;
import com.vallator.mes.module_login.IntentRouter;
import com.vallator.mes.module_login.R;
import com.vallator.mes.module_login.model.contract.HomeBroadcastContract;
import com.vallator.mes.module_login.presenter.HomeBroadcastPresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The annotation pairs this view with HomeBroadcastPresenter, and the class implements that
 * contract's view callbacks.
 */
@Presenter(HomeBroadcastPresenter.class)
public class CalendarFragment extends BaseControllerFragment implements HomeBroadcastContract.View {

    private String codeInfo;
    private BottomDialogUtil mBottomDialogUtil;
    private boolean isShow = false;

    /**
     * Starts at -2, the same default used when no HEALTH_CODE preference is stored; goWeb
     * overwrites it from preferences on each call.
     */
    private int healthCode = -2;
    //编辑次数，默认有1次
    private int editTimes = 1;

    @Override
    protected int getLayoutID() {
        return R.layout.frag_calendar;
    }

    @Override
    protected void onInit() {
        super.onInit();
        // Replaces the base loader with an OKDialogLoader tied to this fragment's root view.
        loaderController.setCustomLoader(new OKDialogLoader(context, rootView));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        StatusBarUtils.setWindowStatusBarColor(getActivity(), R.color.transparent);
    }


    @Override
    protected void initListener() {
        super.initListener();
    }

    private void goWeb(String path) {
        Bundle bundle = new Bundle();
        // The path must not be null, because equals is called on it, and it is matched exactly
        // against each route.
        if (path.equals("/#/HealthList")){
            bundle.putString("TITLE",getString(R.string.login_home_daily_history));
            bundle.putBoolean("HAS_TITLE", true);
        }else if (path.equals("/#/HealthEdit")){
            // With the default of one edit this check passes; at zero or below, a centered toast
            // shows for 2000 ms and no page is opened.
            if (editTimes <= 0) {
                MyToast.showCenter(context,getString(R.string.login_home_code_done_warning),2000);
                return;
            }
            bundle.putString("TITLE",getString(R.string.login_home_daily_edit));
            bundle.putBoolean("HAS_TITLE", true);
        }else if (path.equals("/#/HealthAppeal")){
            bundle.putString("TITLE",getString(R.string.login_code_appeal));
            // The appeal page gets a title string but asks for no native title bar.
            bundle.putBoolean("HAS_TITLE", false);
        }else {
            // Any other path keeps the title bar but gets no TITLE entry.
            bundle.putBoolean("HAS_TITLE", true);
        }
        // The stored value is read again on every call so the page gets the latest code, or -2 if
        // none is stored.
        healthCode = SharedPreferencesUtils.getParam(context,"HEALTH_CODE",-2);
        bundle.putInt("HEALTH_CODE", healthCode);
        bundle.putString("WEB_AUTHORIZATION",MyApplication.getToken());
        // The web host and the path are joined directly, for example host + "/#/HealthList".
        bundle.putString("WEB_URL",MyApplication.getWebHost() + path);
        IntentRouter.go(context, "web", bundle);
    }


    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause keeps one registration per resume, so
        // register is never called twice in a row.
        EventBus.getDefault().register(this);
        getBroadcastDatas();
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
    }


    /**
     * 判断是否可以使用
     *
     * @return true可以使用  false不可以使用
     */
    public static boolean isCameraUseable() {
        boolean canUse = true;
        Camera mCamera = null;
        try {
            // Camera.open throws if the camera is busy or missing, which the catch turns into
            // false.
            mCamera = Camera.open();
            Camera.Parameters mParameters = mCamera.getParameters();
            // Writing the parameters back also catches devices where open succeeds but the camera
            // cannot be configured.
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            canUse = false;
        }
        // The camera is released whenever it was opened, even if setting the parameters failed.
        if (mCamera != null) {
            mCamera.release();
        }
        return canUse;
    }

    private void getBroadcastDatas() {
    }


    @Override
    public void getNewsfeedListSuccess(HomeBroadcastEntity entityList) {

    }

    @Override
    public void getNewsfeedListFailed(String errorMsg) {

    }

    @Override
    public void getNewsfeedTopListSuccess(HomeBroadcastEntity entityList) {

    }

    @Override
    public void getNewsfeedTopListFailed(String errorMsg) {

    }

    @Override
    public void getNewsfeedCategorylistSuccess(BroadcastCateEntity entity) {

    }

    @Override
    public void getNewsfeedCategorylistFailed(String errorMsg) {

    }
}
