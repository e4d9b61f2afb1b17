/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout.api.RefreshFooter), written
 * from this app's callers: the view shown below the content while it is pulled up or loading more.
 */
package com.scwang.smartrefresh.layout.api;

import android.view.View;

public interface RefreshFooter {

    View getView();

    void setPrimaryColors(int... colors);

    /** The content is being pulled up; releaseToStart tells whether letting go starts a load-more. */
    void onPulling(boolean releaseToStart);

    void onStarted();

    /**
     * Returns nothing here. The library's onFinish returns how long the result stays shown.
     */
    void onFinished(boolean success);
}
