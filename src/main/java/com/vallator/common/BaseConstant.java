/*
 * Shared string keys for web page options, with each value equal to its constant name.
 */
package com.vallator.common;

/**
 * 基本常量，所有常量应位于此类或其子类
 */

public interface BaseConstant  {

    /**
     * Because each value repeats its name, keys stay distinct as long as names do.
     */
    String WEB_URL = "WEB_URL";                     //页面链接

    String WEB_HEADER = "WEB_HEADER";               //请求头

    String WEB_COOKIE = "WEB_COOKIE";               //cookie

    String WEB_IS_LIST = "WEB_IS_LIST";             //页面是否有标题栏

    String WEB_HAS_REFRESH = "WEB_HAS_REFRESH";     //是否下拉刷新

    String WEB_AUTHORIZATION = "WEB_AUTHORIZATION";     //token值

}
