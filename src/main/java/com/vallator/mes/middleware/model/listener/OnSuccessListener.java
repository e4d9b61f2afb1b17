/*
 * Generic success callback receiving the typed result; OnAPIResultListener extends it alongside
 * OnFailListener.
 */
package com.vallator.mes.middleware.model.listener;

/**
 * API接口回调OnSucess
 */

public interface OnSuccessListener<T> {
    void onSuccess(T t);
}
