/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshLayout), written
 * from this app's callers: what a refresh or load-more listener receives, to end what it started.
 */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {

    /** Colour resources for the header and footer: background first, then text. */
    void setPrimaryColorsId(int... colorIds);

    /** Ends a running refresh; the header shows whether it succeeded, then hides. */
    void finishRefresh(boolean success);

    /** Ends a running load-more; the footer shows whether it succeeded, then hides. */
    void finishLoadMore(boolean success);
}
