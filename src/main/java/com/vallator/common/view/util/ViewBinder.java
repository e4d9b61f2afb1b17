/*
 * Walks the target's class and each superclass up to Object, and sets every BindByTag field to the
 * view under root whose tag equals the annotation value.
 */
package com.vallator.common.view.util;

import android.app.Activity;
import android.view.View;

import com.app.annotation.BindByTag;

import java.lang.reflect.Field;

/**
 * Sets each field marked with BindByTag to the view that carries that tag.
 */
public class ViewBinder {

    /**
     * Binds against the activity's content view, so setContentView must already have run.
     */
    public static void bindTag(Activity activity) {
        bindTag(activity, activity.findViewById(android.R.id.content));
    }

    public static void bindTag(Object target, View root) {
        if (root == null) {
            return;
        }
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                BindByTag bind = field.getAnnotation(BindByTag.class);
                if (bind == null) {
                    continue;
                }
                View view = root.findViewWithTag(bind.value());
                // Fields with no matching view keep their old value, and a null root binds
                // nothing.
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
