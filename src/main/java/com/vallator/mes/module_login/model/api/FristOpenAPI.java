/*
 * One argument-free void request; the caller receives no return value.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 首次打开app
 */
public interface FristOpenAPI {
    void fristOpen();
}
