/*
 * Runtime field annotation with required param and values strings, an int text size and three
 * boolean switches.
 */
package com.app.annotation.custom;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface OnItemSelect {

    String param();

    String values();

    /**
     * SMALL, DEFAULT and BIG are preset sizes; DEFAULT is the textSize default.
     */
    int SMALL = 16;
    int DEFAULT = 18;

    int textSize() default DEFAULT;

    int BIG = 22;

    // 是否显示分割线
    boolean dividerVisble() default false;

    // 是否允许点击屏幕或物理返回键关闭
    boolean cancelOutsideEnable() default false;

    // 是否允许滚轮循环滚动
    boolean cycleEnable() default true;


}
