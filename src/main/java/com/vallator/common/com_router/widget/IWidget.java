/*
 * Widgets implement this: bind attaches to a ViewStub, doRefresh takes a refresh time.
 */
package com.vallator.common.com_router.widget;

import android.view.ViewStub;

/**
 * 通用控件需要实现的接口
 */
public interface IWidget {

    void bind(ViewStub widgetView);

    void doRefresh(long refreshTime);
}
