/*
 * One argument-free void request for the city list, with no return value.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 城市选择器 列表
 */
public interface CitysAPI {
    void getCity();
}
