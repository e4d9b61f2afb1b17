/*
 * One argument-free void request for the ongoing schedule, returning nothing.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 获取正在进行中的日程
 */
public interface OngoingAPI {
    void getOngoing();
}
