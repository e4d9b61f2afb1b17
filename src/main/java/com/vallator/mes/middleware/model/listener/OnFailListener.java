/*
 * Failure callback taking a reason string; OnAPIResultListener combines it with OnSuccessListener.
 */
package com.vallator.mes.middleware.model.listener;

/**
 * API接口回调OnFail
 */

public interface OnFailListener {
    void onFail(String reason);
}
