/*
 * A single void request with no arguments; any outcome reaches callers elsewhere.
 */
package com.vallator.mes.module_login.model.api;

/**
 * 心跳
 */
public interface HeartBeatAPI {
    void heartBeat();
}
