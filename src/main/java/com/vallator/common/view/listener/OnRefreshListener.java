/*
 * Called when a pull-to-refresh gesture asks for fresh data.
 */
package com.vallator.common.view.listener;

public interface OnRefreshListener {

    void onRefresh();
}
