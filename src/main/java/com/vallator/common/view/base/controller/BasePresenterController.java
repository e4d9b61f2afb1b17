package com.vallator.common.view.base.controller;

import android.content.Intent;

import com.vallator.common.com_router.router.PresenterRouter;
import com.vallator.common.view.Lifecycle;
import com.vallator.common.view.base.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller that carries its own @Presenter classes: they are created, attached to the controller
 * and registered in presenterRouter when it is built, and detached in onDestroy. The lifecycle
 * methods do nothing here.
 */
public abstract class BasePresenterController implements Lifecycle {

    protected PresenterRouter presenterRouter;

    private final List<BasePresenter> presenters = new ArrayList<>();

    public BasePresenterController() {
        // This runs before any subclass field is set, so presenters attach to a partly built
        // controller.
        presenterRouter = new PresenterRouter();
        // The host is this controller, so the controller's own @Presenter annotation is read, not
        // the screen's.
        presenters.addAll(BasePresenter.createAll(this, presenterRouter));
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Subclasses that override onDestroy must call super for the presenters to be detached.
        for (BasePresenter presenter : presenters) {
            presenter.detachView();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onRetry() {
    }
}
