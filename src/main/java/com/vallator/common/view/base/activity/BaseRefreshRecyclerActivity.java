package com.vallator.common.view.base.activity;

import androidx.recyclerview.widget.RecyclerView;

import com.vallator.common.view.base.adapter.IListAdapter;
import com.vallator.common.view.base.controller.RefreshListController;
import com.vallator.common.view.ptr.PtrFrameLayout;

/**
 * Presenter screen with a pull-to-refresh list: the layout holds a PtrFrameLayout tagged
 * "refreshFrameLayout" and a RecyclerView tagged "contentView". During onInit the list gets the
 * adapter from createAdapter and refreshListController is made; with auto pull-down on, the first
 * page is asked for in initData.
 */
public abstract class BaseRefreshRecyclerActivity<T> extends BasePresenterActivity {

    protected RefreshListController<T> refreshListController;

    protected abstract IListAdapter<T> createAdapter();

    @Override
    protected void onInit() {
        // createAdapter is called after the screen's presenters are created.
        super.onInit();
        // A missing tag gives null here and fails inside the controller's constructor.
        refreshListController = new RefreshListController<>(
                (PtrFrameLayout) rootView.findViewWithTag("refreshFrameLayout"),
                (RecyclerView) rootView.findViewWithTag("contentView"),
                createAdapter());
    }

    @Override
    protected void initData() {
        super.initData();
        // Asks for page 1 only if setAutoPullDownRefresh(true) was called before this point.
        refreshListController.initData();
    }
}
