package com.vallator.common.view.view.js;

/**
 * Sends a handler's answer back to the page call it belongs to.
 */
public interface CallBackFunction {

    /**
     * The answer is sent only when the page gave a callbackId.
     */
    void onCallBack(String data);
}
