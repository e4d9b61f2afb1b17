package com.vallator.common.com_router.api;

/**
 * 路由管理器接口
 * 所有路由均要继承此接口
 */
public interface IRouter {


}
