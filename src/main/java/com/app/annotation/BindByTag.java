/*
 * Runtime-retained field annotation holding one string, read through reflection.
 */
package com.app.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface BindByTag {


    // Required, since no default is declared.
    String  value() ;
}
