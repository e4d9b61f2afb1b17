package com.vallator.common.view.listener;

/**
 * Asked to load one page of a list; pages count from 1.
 */
public interface OnRefreshPageListener {

    /**
     * page 1 is the first page; there is no page 0.
     */
    void onRefresh(int page);
}
