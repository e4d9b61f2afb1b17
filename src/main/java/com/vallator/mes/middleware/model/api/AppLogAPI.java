package com.vallator.mes.middleware.model.api;

import com.vallator.mes.middleware.model.bean.AppLogEntity;

/**
 * App log: whether the server wants the network log, and the uploads of it and of crash logs.
 */
public interface AppLogAPI {
    /**
     * Asks the server whether the network log should be kept and uploaded.
     */
    void appLogEnable();

    void uploadLog(AppLogEntity entity);

    void uploadErrorLog(AppLogEntity entity);
}
