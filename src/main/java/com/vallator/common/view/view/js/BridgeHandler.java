package com.vallator.common.view.view.js;

/**
 * App side of a named bridge call: gets the page's data and answers through the function.
 */
public interface BridgeHandler {

    /**
     * data is never null; it is empty when the page sent none.
     */
    void handler(String data, CallBackFunction function);
}
