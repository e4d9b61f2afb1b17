package com.vallator.common.view.base.presenter;

import io.reactivex.disposables.CompositeDisposable;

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

    public void detachView() {
        mCompositeSubscription.clear();
        view = null;
    }
}
