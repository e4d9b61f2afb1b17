/*
 * Asks the server for the newest build of the given app id.
 */
package com.vallator.mes.middleware.model.api;

/**
 * 版本查询
 */
public interface BuildVersionAPI {
    void getLatestBuildVersion(String appId);
}
