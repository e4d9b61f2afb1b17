/*
 * Base class for app screens that sets up the content view, a loading-indicator controller and
 * swipe-to-go-back handling. onCreate picks the root view from a layout ID, then getLayoutView,
 * then initDataBandingView. It then runs onInit, initView, initListener and initData in that
 * order. onInit creates loaderController and initView creates swipeBackController, so an override
 * that skips super leaves that field null. The loader methods forward to LoaderController, and
 * getResources applies the app-wide font scale on every call.
 */
package com.vallator.common.view.base.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;

import androidx.appcompat.app.AppCompatActivity;

import com.vallator.common.view.App;
import com.vallator.common.view.R;
import com.vallator.common.view.base.IData;
import com.vallator.common.view.util.KeyboardUtil;
import com.vallator.common.view.util.StatusBarUtils;
import com.vallator.common.view.util.ViewBinder;
import com.vallator.common.view.view.loader.base.LoaderController;
import com.vallator.common.view.view.loader.base.OnLoaderFinishListener;
import com.vallator.common.view.view.swipeback.SwipeBackController;

import java.util.Map;

public abstract class BaseActivity extends AppCompatActivity implements IData,  SwipeBackController.Delegate {

    /**
     * Created in onInit; the loading and message methods below dereference it, so calling them
     * before onInit runs throws NullPointerException.
     */
    protected LoaderController loaderController;

    protected Context context;

    protected View rootView;

    protected SwipeBackController swipeBackController;

    /**
     * A positive value is inflated as the root view; zero or less makes onCreate fall back to
     * getLayoutView.
     */
    protected abstract int getLayoutID();

    protected ViewStub getViewStub() {
        return null;
    }

    protected View getLayoutView() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        int layoutID = getLayoutID();
        // e.g. getLayoutID() returning 0 skips inflation and uses getLayoutView(); if that also
        // returns null, initDataBandingView supplies rootView instead.
        if(layoutID > 0) {
            rootView = LayoutInflater.from(this).inflate(layoutID, null);
        } else {
            rootView = getLayoutView();
        }

        // Only a view obtained above is passed to setContentView here; the view from
        // initDataBandingView is stored as rootView without a setContentView call.
        if(rootView != null) {
            setContentView(rootView);
        } else {
            rootView = initDataBandingView();
        }
        // Runs after rootView is settled because onInit passes rootView to LoaderController.
        onInit();
        initView();
        initListener();
        initData();
    }

    protected View initDataBandingView() {
        return null;
    }

    protected void onInit() {

        ViewBinder.bindTag(this);

        loaderController = new LoaderController(context, rootView);
    }


    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * An override that skips super leaves swipeBackController null, so swipe back stays off and
     * isSwipeBackEnable returns false.
     */
    protected void initView() {
        initSwipeBackController();
    }

    protected void initListener() {

    }

    protected void initData() {

    }

    public void back() {
        this.finish();
    }

    @Override
    public void refresh() {

    }

    @Override
    public void onBackPressed() {
        // While a swipe is in progress the back key is swallowed, so the page is not finished
        // mid-gesture.
        if (swipeBackController != null && swipeBackController.isSliding()) {
            return;
        }
        back();
    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onLoading(String label) {
        loaderController.showLoader(label);
    }

    public void onLoading() {
        onLoading("");
    }

    public void onLoadSuccess() {
        onLoadSuccess("");
    }

    public void onLoadSuccess(String label) {
        onLoadSuccessAndExit(label, null);
    }

    public void onLoadSuccessAndExit(String label, OnLoaderFinishListener loaderFinishListener) {
        // Passes the label with flag true and 500, against false and 2000 in showErrorMsg;
        // onLoadSuccess reaches here with a null listener.
        loaderController.showMsgAndclose(label, true, 500, loaderFinishListener);
    }

    public void onLoadFailed(String msg) {
        showErrorMsg(msg);
    }

    public void closeLoader() {
        loaderController.closeLoader();
    }


    protected void showErrorMsg(String msg) {
        // A null or empty message is replaced by the fixed failure text; both branches use the
        // same false flag and 2000 value.
        if(TextUtils.isEmpty(msg)) {
            loaderController.showMsgAndclose("操作失败！", false, 2000);
            return;
        }
        loaderController.showMsgAndclose(msg, false, 2000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    public boolean checkBeforeSubmit(Map<String, Object> params) {
        // Validation is delegated straight to doSave, so with the default doSave this returns
        // true, and overriding doSave changes both results.
        return doSave(params);
    }

    @Override
    public boolean doSave(Map<String, Object> params) {
        return true;
    }

    @Override
    public boolean isModified() {
        return false;
    }

    public void setStatusBarColor(int color) {
        StatusBarUtils.setWindowStatusBarColor(this, color);
    }

    @Override
    public boolean isSwipeBackEnable() {
        return swipeBackController != null && swipeBackController.isSwipeBackEnable();
    }

    /**
     * 设置是否支持手势滑动退出
     */
    public void setSwipeBackEnable(boolean swipeBackEnable) {
        if (swipeBackController != null) {
            swipeBackController.setSwipeBackEnable(swipeBackEnable);
        }
    }

    /**
     * 初始化滑动返回
     */
    private void initSwipeBackController() {
        // This activity is both the host and the Delegate receiving callbacks; tracking is limited
        // to the left edge, with an alpha-graded shadow and a 0.3 threshold.
        swipeBackController = new SwipeBackController(this, this);
        swipeBackController.setSwipeBackEnable(true);
        swipeBackController.setIsOnlyTrackingLeftEdge(true);
        swipeBackController.setIsWeChatStyle(true);
        swipeBackController.setShadowResId(R.drawable.bg_sbl_shadow);
        swipeBackController.setIsNeedShowShadow(true);
        swipeBackController.setIsShadowAlphaGradient(true);
        swipeBackController.setSwipeBackThreshold(0.3f);
        swipeBackController.setIsNavigationBarOverlap(false);
    }


    @Override
    public boolean isSupportSwipeBack() {
        return true;
    }


    @Override
    public void onSwipeBackSlide(float slideOffset) {

    }

    @Override
    public void onSwipeBackCancel() {

    }

    @Override
    public void onSwipeBackStop(int status) {
        // 状态 2：滑动返回已完全展开
        if (status == SwipeBackController.STATUS_DONE) {
            // onBackPressed still returns early if the controller reports isSliding at this point.
            onBackPressed();
        }
    }

    @Override
    public void onSwipeBackExecuted() {
        // The keyboard is closed before finishing; executeBackwardAnim then passes 0, 0 to
        // overridePendingTransition so no window animation plays after the swipe.
        KeyboardUtil.closeKeyboard(this);

        back();

        executeBackwardAnim();
    }

    public void executeBackwardAnim() {
        overridePendingTransition(0, 0);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = res.getConfiguration();
        // Rewrites the font scale on every resource lookup: e.g. App.fontSizeScale 1.2 gives
        // fontScale 1.2, while 0.5 or less, such as 0.3, resets it to 1.
        if (App.fontSizeScale > 0.5) {
            config.fontScale = App.fontSizeScale;//设置正常字体大小的倍数
        } else {
            config.fontScale = 1;
        }
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }
}
