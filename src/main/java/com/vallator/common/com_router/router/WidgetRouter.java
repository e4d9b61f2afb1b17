/*
 * Keeps IWidget instances keyed by class simple name and serves as the invocation handler for
 * IWidget proxies. register stores the widget, then create builds a proxy backed by this handler.
 * invoke looks up a widget by the proxy class's simple name and forwards the call to it.
 */
package com.vallator.common.com_router.router;

import com.vallator.common.com_router.widget.IWidget;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Discription :  UI页面路由管理Router
 */
public class WidgetRouter implements InvocationHandler {

    /**
     * LinkedHashMap keeps registration order; registering another widget with the same simple
     * class name replaces the earlier one.
     */
    private Map<String, IWidget> mWidgetMap;
    public WidgetRouter() {
        mWidgetMap = new LinkedHashMap<>();
    }

    // 注册UI组件
    public void register(IWidget widget) {
        // Because the key is the simple class name, unRegister and getWidget need that exact name.
        mWidgetMap.put(widget.getClass().getSimpleName(), widget);
        create(widget);
    }

    // 卸载UI组件
    public void unRegister(String widgetName) {
        mWidgetMap.remove(widgetName);
    }

    // 获取UI对象
    public Object getWidget(String widgetName) {
        return mWidgetMap.get(widgetName);
    }

    // 事件响应
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        String widgetName = proxy.getClass().getSimpleName();
        if (mWidgetMap.get(widgetName) != null) {
            // Forwards the original arguments and returns the widget's result to the proxy caller.
            return method.invoke(mWidgetMap.get(widgetName), args);
        }
        // If no widget is registered under that name, the call yields null.
        return null;
    }

    // 创建代理
    private void create(IWidget widget) {
        Proxy.newProxyInstance(widget.getClass().getClassLoader(), new Class[]{IWidget.class}, this);
    }

}
