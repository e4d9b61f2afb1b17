/*
 * One void request that sends an app-download DTO and returns nothing.
 */
package com.vallator.mes.module_login.model.api;

import com.vallator.mes.module_login.model.bean.AppDownloadDTO;

/**
 * 下载app
 */
public interface FristDownAPI {
    void fristDown(AppDownloadDTO appDownloadDTO);
}
