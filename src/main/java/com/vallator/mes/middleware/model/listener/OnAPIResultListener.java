package com.vallator.mes.middleware.model.listener;

/**
 * 接口回调结果
 */

public interface OnAPIResultListener<T> extends OnSuccessListener<T>, OnFailListener {

}
