/*
 * Single request entry: fetch one page of the schedule, numbered by current.
 */
package com.vallator.mes.module_schedule.model.mvp;

public interface TodayScheduleAPI {

    void getTodaySchedule(int current);
}
