/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshHeader), written
 * from this app's callers: the view shown above the content while it is pulled down or refreshing.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshHeader {

    View getView();

    void setPrimaryColors(int... colors);

    /** The content is being pulled; releaseToStart tells whether letting go starts a refresh. */
    void onPulling(boolean releaseToStart);

    void onStarted();

    /**
     * Returns nothing here. The library's onFinish returns how long the result stays shown.
     */
    void onFinished(boolean success);
}
