/*
 * Wraps one CallBackFunction, given to the constructor and publicly reassignable afterwards.
 */
package com.vallator.mes.middleware.model.event;

import com.vallator.common.view.view.js.CallBackFunction;

public class CityDiaEvent {

    public CityDiaEvent(CallBackFunction function) {
        this.function = function;
    }

    public CallBackFunction function;

}
