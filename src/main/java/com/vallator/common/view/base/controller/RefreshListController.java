package com.vallator.common.view.base.controller;

import androidx.recyclerview.widget.RecyclerView;

import com.vallator.common.view.base.adapter.IListAdapter;
import com.vallator.common.view.listener.OnRefreshPageListener;
import com.vallator.common.view.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages a list: a pull-down or refreshBegin asks the listener for page 1, and scrolling to the end
 * asks for the next page while the last page brought items. refreshComplete hands in the items of
 * the page asked for (null when there are none to show): page 1 replaces the list, later pages add
 * to it.
 */
public class RefreshListController<T> {

    private final PtrFrameLayout refreshFrameLayout;
    private final IListAdapter<T> adapter;
    /**
     * The adapter holds this very list, so changes show after notifyDataSetChanged.
     */
    private final List<T> items = new ArrayList<>();

    private OnRefreshPageListener onRefreshPageListener;
    private boolean autoPullDownRefresh;
    private boolean loading;
    /**
     * Stays false until a page with items comes back, so there is no paging before the first
     * result.
     */
    private boolean hasMore;
    /**
     * The page last asked for. refreshComplete reads it to tell page 1 from later pages.
     */
    private int page = 1;

    public RefreshListController(PtrFrameLayout refreshFrameLayout, RecyclerView contentView, IListAdapter<T> adapter) {
        this.refreshFrameLayout = refreshFrameLayout;
        this.adapter = adapter;
        adapter.setList(items);
        // adapter must also be a RecyclerView.Adapter, or this cast fails.
        contentView.setAdapter((RecyclerView.Adapter<?>) adapter);
        refreshFrameLayout.setOnRefreshListener(this::refreshBegin);
        contentView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Loads only when scrolling down, with no request in flight, after a page that had
                // items, and with the list unable to scroll further down.
                if (dy > 0 && !loading && hasMore && !recyclerView.canScrollVertically(1)) {
                    loadPage(page + 1);
                }
            }
        });
    }

    public void setPullDownRefreshEnabled(boolean enabled) {
        refreshFrameLayout.setPullToRefresh(enabled);
    }

    /**
     * When true the first page is asked for as the screen starts.
     */
    public void setAutoPullDownRefresh(boolean auto) {
        autoPullDownRefresh = auto;
    }

    public void setOnRefreshPageListener(OnRefreshPageListener onRefreshPageListener) {
        this.onRefreshPageListener = onRefreshPageListener;
    }

    public void initData() {
        if (autoPullDownRefresh) {
            refreshBegin();
        }
    }

    public void refreshBegin() {
        // A pull-down already shows refreshing, so it is not set again.
        if (!refreshFrameLayout.isRefreshing()) {
            refreshFrameLayout.setRefreshing(true);
        }
        loadPage(1);
    }

    public void refreshComplete(List<T> list) {
        loading = false;
        refreshFrameLayout.setRefreshing(false);
        // For example, page 3 bringing 0 items sets hasMore to false, and scrolling stops asking.
        // null also ends paging.
        hasMore = list != null && !list.isEmpty();
        // null leaves the items as they were, even for page 1.
        if (list != null) {
            if (page == 1) {
                items.clear();
            }
            items.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    private void loadPage(int page) {
        this.page = page;
        // Stays true until refreshComplete is called.
        loading = true;
        if (onRefreshPageListener != null) {
            onRefreshPageListener.onRefresh(page);
        }
    }
}
