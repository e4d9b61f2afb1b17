/*
 * Registry contract storing widget sources by path, with lookup and Context-based instance
 * creation.
 */
package com.vallator.common.com_router.widget;

import android.content.Context;

/**
 * 控件源管理
 */
public interface IWidgetSourceManager {

    void add(String viewPath, Object view);

    void remove(String viewPath);

    Object getWidget(String viewPath);

    <T> T getWidgetInstance(String viewPath, Context context);
}
