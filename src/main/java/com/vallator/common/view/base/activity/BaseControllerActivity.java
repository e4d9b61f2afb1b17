/*
 * onInit runs the presenter setup of its superclass first, then builds each listed controller in
 * annotation order, and only then calls onInit on them. Every later callback runs the activity's
 * own superclass step first and then goes to each controller that implements Lifecycle, in that
 * order.
 */
package com.vallator.common.view.base.activity;

import android.content.Context;
import android.content.Intent;

import com.app.annotation.Controller;
import com.vallator.common.view.Lifecycle;
import com.vallator.common.view.util.InstanceUtil;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Presenter screen that also builds its @Controller classes during onInit and passes its lifecycle
 * on to them. A controller is built with a constructor taking a Context when it has one.
 */
public abstract class BaseControllerActivity extends BasePresenterActivity {

    /**
     * Keyed by controller class in insertion order. A class listed twice keeps its first position
     * but holds the instance built last.
     */
    private final Map<Class<?>, Object> controllers = new LinkedHashMap<>();

    public <T> T getController(Class<T> controllerClass) {
        // Returns null for a class that was not listed.
        return controllerClass.cast(controllers.get(controllerClass));
    }

    @Override
    protected void onInit() {
        super.onInit();
        Controller annotation = getClass().getAnnotation(Controller.class);
        if (annotation != null) {
            for (Class<?> controllerClass : annotation.value()) {
                controllers.put(controllerClass, createController(controllerClass));
            }
        }
        // Runs only after every controller exists, so no controller gets onInit while another
        // listed one is still missing.
        for (Lifecycle controller : lifecycles()) {
            controller.onInit();
        }
    }

    private Object createController(Class<?> controllerClass) {
        Constructor<?> constructor;
        try {
            // Matches only a constructor whose single parameter is exactly Context, public or not;
            // setAccessible below lets a private one be used.
            constructor = controllerClass.getDeclaredConstructor(Context.class);
        } catch (NoSuchMethodException e) {
            // Without such a constructor, creation is left to InstanceUtil.
            return InstanceUtil.getInstance(controllerClass);
        }
        try {
            constructor.setAccessible(true);
            return constructor.newInstance(this);
        } catch (ReflectiveOperationException e) {
            // A throwing constructor arrives here wrapped in InvocationTargetException and is kept
            // as the cause.
            throw new IllegalStateException("Cannot create " + controllerClass.getName(), e);
        }
    }

    /**
     * Built fresh on each callback from the current map. Controllers that do not implement
     * Lifecycle are reached only through getController.
     */
    private List<Lifecycle> lifecycles() {
        List<Lifecycle> list = new ArrayList<>();
        for (Object controller : controllers.values()) {
            if (controller instanceof Lifecycle) {
                list.add((Lifecycle) controller);
            }
        }
        return list;
    }

    @Override
    protected void initView() {
        super.initView();
        for (Lifecycle controller : lifecycles()) {
            controller.initView();
        }
    }

    @Override
    protected void initListener() {
        super.initListener();
        for (Lifecycle controller : lifecycles()) {
            controller.initListener();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        for (Lifecycle controller : lifecycles()) {
            controller.initData();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        for (Lifecycle controller : lifecycles()) {
            controller.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Lifecycle controller : lifecycles()) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Lifecycle controller : lifecycles()) {
            controller.onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (Lifecycle controller : lifecycles()) {
            controller.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        // The superclass detaches the presenters before the controllers get onDestroy.
        super.onDestroy();
        for (Lifecycle controller : lifecycles()) {
            controller.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (Lifecycle controller : lifecycles()) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }
}
