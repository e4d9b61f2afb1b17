/*
 * Applies a function to each given argument in order, discarding the results; with no arguments it
 * does nothing.
 */
package com.vallator.mes.middleware.util;

import java.util.function.Function;

public class ObjectUtil {
    public static final <P, R> void commonOperation(Function<P, R> function, P... objectArr) {
        for(P object : objectArr){
            function.apply(object);
        }
    }
}
