/*
 * Static entry points the presenters call for the three schedule requests. Each method asks the
 * shared Api instance's Retrofit for a NetworkAPI proxy, issues the call with the given body map
 * and applies the RxSchedulers.io_main transformer, so callers only need to subscribe.
 */
package com.vallator.mes.module_schedule.model.network;

import com.vallator.common.com_http.util.RxSchedulers;
import com.vallator.mes.mbap.network.Api;
import com.vallator.mes.middleware.model.bean.CommonBAPEntity;
import com.vallator.mes.middleware.model.bean.ScheduleEntity;
import com.vallator.mes.module_schedule.model.bean.ScheduleListEntity;

import io.reactivex.Flowable;

import java.util.Map;

public final class ScheduleHttpClient {

    public static Flowable<CommonBAPEntity<ScheduleListEntity>> todaylist(Map<String, Object> body) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).todaylist(body).compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity> getCheckin(Map<String, Object> body) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).getCheckin(body).compose(RxSchedulers.io_main());
    }

    public static Flowable<CommonBAPEntity<ScheduleEntity>> ongoing(Map<String, Object> body) {
        return Api.getInstance().retrofit.create(NetworkAPI.class).ongoing(body).compose(RxSchedulers.io_main());
    }

}
