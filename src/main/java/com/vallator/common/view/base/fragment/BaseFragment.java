/*
 * The fields are refilled each time a view is created. The loader methods work only after
 * onCreateView has run onInit, since loaderController is null before that.
 */
package com.vallator.common.view.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.vallator.common.view.util.ViewBinder;
import com.vallator.common.view.view.loader.base.LoaderController;
import com.vallator.common.view.view.loader.base.OnLoaderFinishListener;

/**
 * Fragment twin of BaseActivity: onCreateView inflates getLayoutID, then runs onInit (tag binding,
 * loader), initView, initListener and initData.
 */
public abstract class BaseFragment extends Fragment {

    protected Context context;

    protected View rootView;

    protected LoaderController loaderController;

    protected abstract int getLayoutID();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Taken again on every view creation, so it follows the activity the fragment is attached
        // to.
        context = getActivity();
        // Not attached here; the fragment manager adds the returned view to the container itself.
        rootView = inflater.inflate(getLayoutID(), container, false);
        onInit();
        initView();
        initListener();
        initData();
        return rootView;
    }

    /**
     * Overrides must call super first, so the tagged fields and the loader exist before their own
     * setup.
     */
    protected void onInit() {
        ViewBinder.bindTag(this, rootView);
        loaderController = new LoaderController(context, rootView);
    }

    protected void initView() {
    }

    protected void initListener() {
    }

    protected void initData() {
    }

    public void onLoading(String label) {
        loaderController.showLoader(label);
    }

    public void onLoading() {
        onLoading("");
    }

    public void onLoadSuccess(String label) {
        onLoadSuccessAndExit(label, null);
    }

    public void onLoadSuccessAndExit(String label, OnLoaderFinishListener loaderFinishListener) {
        // Shown as a success for 500 ms before closing.
        loaderController.showMsgAndclose(label, true, 500, loaderFinishListener);
    }

    public void closeLoader() {
        loaderController.closeLoader();
    }

    protected void showErrorMsg(String msg) {
        // A null or empty message gets a default failure text and is shown as a failure for 2000
        // ms.
        loaderController.showMsgAndclose(TextUtils.isEmpty(msg) ? "操作失败！" : msg, false, 2000);
    }
}
