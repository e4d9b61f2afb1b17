package com.vallator.common.view.base.presenter;

import com.app.annotation.Presenter;
import com.vallator.common.com_router.router.PresenterRouter;
import com.vallator.common.view.util.InstanceUtil;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter base: holds the attached view and the requests it started.
 */
public abstract class BasePresenter<V> {

    protected CompositeDisposable mCompositeSubscription = new CompositeDisposable();

    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    /** Disposes the requests, also any started after this, so none calls back into a gone view. */
    public void detachView() {
        mCompositeSubscription.dispose();
        // getView returns null from here on, so late callbacks must check it.
        view = null;
    }

    /**
     * Creates the host's @Presenter classes, attaches them to the host and registers them in the
     * router.
     */
    @SuppressWarnings("unchecked")
    public static List<BasePresenter> createAll(Object host, PresenterRouter router) {
        List<BasePresenter> presenters = new ArrayList<>();
        Presenter annotation = host.getClass().getAnnotation(Presenter.class);
        if (annotation == null) {
            // A host without @Presenter gets an empty list.
            return presenters;
        }
        for (Class<?> presenterClass : annotation.value()) {
            // Every listed class gets a new instance, built through InstanceUtil.
            BasePresenter presenter = (BasePresenter) InstanceUtil.getInstance(presenterClass);
            // Raw type: the host is attached without a check that it matches V.
            presenter.attachView(host);
            // Registered after attaching, so calls through the router reach a presenter that
            // already has its view.
            router.register(presenter);
            presenters.add(presenter);
        }
        return presenters;
    }
}
