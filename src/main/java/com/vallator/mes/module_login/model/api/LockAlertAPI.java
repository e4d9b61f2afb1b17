/*
 * One void request whose only argument is a mobile-number String.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 锁定账号弹框
 */
public interface LockAlertAPI {
    void lockAlert(String mobile);
}
