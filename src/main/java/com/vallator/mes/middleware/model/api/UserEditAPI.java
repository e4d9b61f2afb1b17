package com.vallator.mes.middleware.model.api;

import java.util.Map;

/**
 * Headcount of a permit: change it, and ask how many dependents the user may bring.
 */
public interface UserEditAPI {
    /**
     * The request fields go in the map as they are; no shape is fixed here.
     */
    void userEdit(Map<String, Object> map);

    void getAccompanynum();
}
