/*
 * Pairs an int dependentNum with a ScheduleEntity; both are set in the constructor but stay public
 * and mutable, and the entity is stored by reference, not copied.
 */
package com.vallator.mes.middleware.model.event;

import com.vallator.mes.middleware.model.bean.ScheduleEntity;

/**
 * Description 填写同行人之前先组合数据
 */

public class EditPersonShowEvent {
    public int dependentNum;
    public ScheduleEntity scheduleEntity;

    public EditPersonShowEvent(int dependentNum, ScheduleEntity scheduleEntity) {
        this.dependentNum = dependentNum;
        this.scheduleEntity = scheduleEntity;
    }


}
