package com.vallator.common.view.base.fragment;

import com.vallator.common.com_router.router.PresenterRouter;
import com.vallator.common.view.base.presenter.BasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment whose @Presenter classes are created, attached to it and registered in presenterRouter
 * during onInit, and detached when its view is destroyed.
 */
public abstract class BaseControllerFragment extends BaseFragment {

    protected PresenterRouter presenterRouter;

    private final List<BasePresenter> presenters = new ArrayList<>();

    @Override
    protected void onInit() {
        super.onInit();
        // Made again on each onInit, since onCreateView can run again after the view is destroyed.
        presenterRouter = new PresenterRouter();
        presenters.addAll(BasePresenter.createAll(this, presenterRouter));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        for (BasePresenter presenter : presenters) {
            presenter.detachView();
        }
        // Cleared so that a later onCreateView adds a fresh set instead of keeping detached ones.
        presenters.clear();
    }
}
