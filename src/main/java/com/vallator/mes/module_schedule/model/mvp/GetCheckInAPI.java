/*
 * Single request entry: act on one schedule item, identified by id.
 */
package com.vallator.mes.module_schedule.model.mvp;

public interface GetCheckInAPI {

    void getCheckIn(String id);
}
