/*
 * Single request entry: fetch the current user's ongoing permit, without arguments.
 */
package com.vallator.mes.module_schedule.model.mvp;

public interface OngoingAPI {

    void getOngoing();
}
