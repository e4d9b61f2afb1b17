/*
 * Carries a parameter map; the constructor discards the field's initial empty HashMap and stores
 * the caller's map itself, so later changes to that map show through.
 */
package com.vallator.mes.middleware.model.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Description 填写同行人之前先组合数据
 */

public class EditPersonServiceEvent {
    public Map<String, Object> userEditMap = new HashMap<>();

    public EditPersonServiceEvent(Map<String, Object> userEditMap) {
        this.userEditMap = userEditMap;
    }

}
