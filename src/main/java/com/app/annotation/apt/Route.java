package com.app.annotation.apt;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a routed class with its path; RouteMeta copies the values from it.
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.CLASS)
public @interface Route {

    /**
     * CLASS retention keeps these values in the class file but out of reflection at run time.
     */
    String path();

    String group();

    int priority();

    int extras();
}
