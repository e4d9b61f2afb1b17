/*
 * Singleton registry that stores widget entries under a name, keeping insertion order, and creates
 * instances from them on request. add overwrites any earlier entry with the same name.
 * getWidgetInstance looks up the entry, treats it as a Class and calls its one-argument Context
 * constructor reflectively. It returns null when the name is unknown or when any reflective step
 * throws.
 */
package com.vallator.common.com_router.widget;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.LinkedHashMap;
import java.util.Map;

public class WidgetWapperManager implements IWidgetSourceManager{

    private Map<String, Object> mWidgetMap = new LinkedHashMap<>();

    public static WidgetWapperManager getInstance() {
        return WidgetSourceManagerHolder.instance;
    }

    private WidgetWapperManager() {

    }

    @Override
    public void add(String name, Object targetClass) {
        mWidgetMap.put(name, targetClass);
    }

    @Override
    public void remove(String viewPath) {
        mWidgetMap.remove(viewPath);
    }

    @Override
    public Object getWidget(String name) {
        return mWidgetMap.get(name);
    }

    @Override
    public <T> T getWidgetInstance(String name, Context context) {
        Object targetClass = getWidget(name);
        if(null == targetClass) return null;
        // The stored value must be a Class object; anything else makes this cast throw
        // ClassCastException.
        Class<?> cls = (Class<?>) targetClass;
        Constructor<?> constructor = null;

        try {
            constructor = cls.getDeclaredConstructor(Context.class);
            // Lets a private or package-private constructor be called as well.
            constructor.setAccessible(true);
            // The cast to T is unchecked, so a type mismatch shows up only where the caller uses
            // the result.
            return (T) constructor.newInstance(context);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static class WidgetSourceManagerHolder{
        private static WidgetWapperManager instance = new WidgetWapperManager();
    }
}
