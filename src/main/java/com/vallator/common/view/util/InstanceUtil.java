/*
 * Creates an instance through the declared no-argument constructor, made accessible so private
 * constructors also work; reflective failures become an IllegalStateException carrying the cause.
 */
package com.vallator.common.view.util;

public class InstanceUtil {

    /**
     * Builds an object of the class with its no-argument constructor.
     */
    public static <T> T getInstance(Class<T> clazz) {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }
}
