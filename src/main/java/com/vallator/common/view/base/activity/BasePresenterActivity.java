package com.vallator.common.view.base.activity;

import com.vallator.common.com_router.router.PresenterRouter;
import com.vallator.common.view.base.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen whose @Presenter classes are created, attached to it and registered in presenterRouter
 * during onInit, and detached when it is destroyed.
 */
public abstract class BasePresenterActivity extends BaseActivity {

    protected PresenterRouter presenterRouter;

    private final List<BasePresenter> presenters = new ArrayList<>();

    @Override
    protected void onInit() {
        super.onInit();
        // Each screen gets a new router, so the presenters of different screens never share one.
        presenterRouter = new PresenterRouter();
        presenters.addAll(BasePresenter.createAll(this, presenterRouter));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching disposes each presenter's requests, so none calls back into this destroyed
        // screen.
        for (BasePresenter presenter : presenters) {
            presenter.detachView();
        }
    }
}
