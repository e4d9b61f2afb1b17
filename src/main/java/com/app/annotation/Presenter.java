/*
 * Runtime-retained type annotation holding an array of classes, read through reflection at run
 * time.
 */
package com.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 访问Presenter
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Presenter {
    /**
     * Required, with no default.
     */
    Class[] value();

}
