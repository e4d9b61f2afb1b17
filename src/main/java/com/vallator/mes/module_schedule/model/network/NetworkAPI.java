/*
 * Retrofit interface declaring three POST calls whose JSON bodies the presenters build as maps.
 * Each returns a Flowable of the common response wrapper: the list call wraps a
 * ScheduleListEntity, ongoing wraps one ScheduleEntity, and getCheckin, which posts to the cancel
 * path, has an untyped wrapper.
 */
package com.vallator.mes.module_schedule.model.network;

import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.module_schedule.model.bean.ScheduleListEntity;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface NetworkAPI {

    @POST("/healthcode/userpassport/applist")
    Flowable<CommonBAPEntity<ScheduleListEntity>> todaylist(@Body Map<String, Object> body);

    @POST("/healthcode/userpassport/ongoing")
    Flowable<CommonBAPEntity<ScheduleEntity>> ongoing(@Body Map<String, Object> body);

    @POST("/healthcode/userpassport/cancel")
    Flowable<CommonBAPEntity> getCheckin(@Body Map<String, Object> body);

}
