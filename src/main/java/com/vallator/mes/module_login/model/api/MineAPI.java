/*
 * A single argument-free void request with no return value.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 退出登录
 */
public interface MineAPI {
    void logout();
}
