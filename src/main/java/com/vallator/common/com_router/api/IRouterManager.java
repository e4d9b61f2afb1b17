/*
 * Contract for binding a class to a host string and unbinding it by host.
 */
package com.vallator.common.com_router.api;

/**
 * 路由管理接口
 */

public interface IRouterManager {

    void register(String host, Class<?> provider);

    void unregister(String host);
}
