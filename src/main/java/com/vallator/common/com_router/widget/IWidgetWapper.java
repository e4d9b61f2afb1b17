package com.vallator.common.com_router.widget;

/**
 * 待被Wapper的widget实现的接口
 */
public interface IWidgetWapper {

}
