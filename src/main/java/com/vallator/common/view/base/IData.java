/*
 * Contract for pages that validate, save and refresh data and report unsaved modifications.
 */
package com.vallator.common.view.base;

import java.util.Map;

public interface IData {

    String NEW_DATA = "NEW_DATA";
    boolean checkBeforeSubmit(Map<String, Object> params);

    boolean doSave(Map<String, Object> params);

    void refresh();

    boolean isModified();

}
