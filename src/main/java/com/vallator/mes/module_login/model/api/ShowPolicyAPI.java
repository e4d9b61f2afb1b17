/*
 * One argument-free void request for the policy check, returning nothing.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 判断是否显示隐私
 */
public interface ShowPolicyAPI {
    void showPolicy();
}
