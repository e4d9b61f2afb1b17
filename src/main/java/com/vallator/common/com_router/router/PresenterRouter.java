/*
 * Each interface that a presenter's class, or any superclass, declares directly is mapped to that
 * presenter by register; interfaces those interfaces extend are not mapped. create returns a JDK
 * proxy for one interface, and every call on it comes into invoke, which looks the presenter up by
 * the method's declaring interface. When two presenters declare the same interface, the one
 * registered later wins.
 */
package com.vallator.common.com_router.router;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands calls made on an API interface to the presenter registered for it. A call on an
 * interface that no registered presenter implements does nothing and returns null.
 */
public class PresenterRouter implements InvocationHandler {

    private final Map<Class<?>, Object> mPresenterMap = new LinkedHashMap<>();

    public PresenterRouter() {
    }

    public void register(Object presenter) {
        for (Class<?> c = presenter.getClass(); c != null; c = c.getSuperclass()) {
            for (Class<?> api : c.getInterfaces()) {
                mPresenterMap.put(api, presenter);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> api) {
        return (T) Proxy.newProxyInstance(api.getClassLoader(), new Class[]{api}, this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            return method.invoke(this, args);
        }
        // The key is the interface that declares the method, so a method inherited from a parent
        // interface is looked up under that parent.
        Object presenter = mPresenterMap.get(method.getDeclaringClass());
        if (presenter == null) {
            return null;
        }
        try {
            return method.invoke(presenter, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflective wrapper so the caller gets the presenter's own exception.
            throw e.getCause();
        }
    }
}
