/*
 * A pull-to-refresh controller contract that also takes the Lifecycle callbacks: callers attach a
 * listener and a header, then start and end refreshes with refreshBegin and refreshComplete.
 */
package com.vallator.common.view.base.controller;

import android.view.View;

import com.vallator.common.view.Lifecycle;
import com.vallator.common.view.listener.OnRefreshListener;

public interface IRefreshController extends Lifecycle {
    void setOnRefreshListener(OnRefreshListener onRefreshListener);

    void setHeader(View header);

    void setPinContent(boolean pinContent);

    void refreshBegin();

    void refreshComplete();

    void setPullDownRefreshEnabled(boolean enabled);

    void setAutoPullDownRefresh(boolean auto);
}
