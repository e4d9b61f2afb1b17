/*
 * Global, mutable switches for debug logging and its log tag.
 */
package com.vallator.common.view;

public class AppConfig {

    //调试日志开关
    public static boolean DEBUG_ENABLE = false;

    //日志TAG
    public static String DEBUG_TAG = "COMMON_VIEW";
}
