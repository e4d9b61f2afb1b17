/*
 * A base load-more footer view: setStatus records a status code, calls the subclass's showView,
 * then dispatches to one of five hook methods that are empty here and that subclasses override to
 * change what the footer shows. getStatus returns the last recorded code, and getMoreView hands
 * back this view itself.
 */
package com.vallator.common.view.base.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallator.common.view.base.view.BaseRelativeLayout;
import com.vallator.common.view.listener.IListMoreView;

public abstract class BaseListMoreView extends BaseRelativeLayout implements IListMoreView {

    protected int status;

    public BaseListMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseListMoreView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void setStatus(int status) {

        // Stored before showView and the hook run, so either can read the new value through
        // status.
        this.status = status;

        //show view
        showView();

        // Codes other than 1001 to 1005 get only the showView effect; for example setStatus(1003)
        // shows the view, then calls onLoadComplete.
        switch (status) {
            case 1001:
                onLoading();
                break;
            case 1003:
                onLoadComplete();
                break;
            case 1002:
                onLoadError();
                break;
            case 1004:
                onNoMoreData();
                break;
            case 1005:
                onNoMoreDataGone();
                break;
            default:
                break;
        }

    }

    @Override
    public int getStatus() {
        return status;
    }


    /**
     * Runs on every setStatus call before any hook, so each hook's changes build on the state it
     * leaves.
     */
    protected abstract void showView();

    @Override
    public void onLoading() {

    }

    @Override
    public void onLoadError() {

    }

    @Override
    public void onNoMoreData() {

    }

    @Override
    public void onNoMoreDataGone() {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    public View getMoreView() {
        return this;
    }

}
